/*
 * Shows one page of a gift grid, drawing each cell from a shared gift list by adding the page's
 * start index to the cell position. The paging constructor fixes that start at page times 8 and
 * sizes each square icon to a quarter of the screen width after 68dp is taken off. getView then
 * loads the icon with Glide, writes the name and the price with the currency suffix, and colours
 * the cell from the gift's selected flag. Selection lives on the gift models, so changing a flag
 * and refreshing the adapter moves the highlight.
 */
package com.brilatra.app.chatmaster.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.core.adapter.MyBaseAdapter;
import com.android.app.core.util.AndUtil;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.model.GiftDetailsModel;

import java.util.List;

/**
 * 礼物名,图标,价格
 */

public class AllMessageGiftAdapter extends MyBaseAdapter<GiftDetailsModel> {

	/**
	 * Page number; a page holds eight gifts, so page 2 starts at list index 16.
	 */
	private int page;
	private int start;
	private int count;
	private int end;
	private int imageViewHeight;

	/**
	 * Sets no paging values, so page, start and count stay 0 and getCount returns 0.
	 */
	public AllMessageGiftAdapter(Context context, List<GiftDetailsModel> list) {
		super(context, list);
	}

	/**
	 * count is how many gifts this page shows and is what getCount reports; start + count must
	 * stay within the list, since getView reads list.get(start + position).
	 */
	public AllMessageGiftAdapter(Context context,
			List<GiftDetailsModel> allGiftList, int position, int count) {
		super(context, allGiftList);
		this.page = position;
		this.count = count;
		this.start = page * 8;
		this.end = start + count;
		// Icon side in pixels: on a 1080px-wide screen at density 3, 68dp is 204px, giving (1080 -
		// 204) / 4 = 219px.
		imageViewHeight = (AndUtil.getScreenMetrics(MyApplication.appContext).x - AndUtil
				.dip2px(MyApplication.appContext, 68)) / 4;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(page * 8 + position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are absolute indexes into the shared list, so each gift on the page has its own id.
		return start + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_message_gift_item, parent, false);
			mHolder.imageItem = (ImageView) convertView
					.findViewById(R.id.img_item);
			mHolder.name_item = (TextView) convertView
					.findViewById(R.id.name_item);
			mHolder.amount_item = (TextView) convertView
					.findViewById(R.id.amount_item);
			mHolder.root_view = convertView.findViewById(R.id.root_view);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The size is reapplied on every bind, recycled views included.
		ViewGroup.LayoutParams lp = mHolder.imageItem.getLayoutParams();
		lp.width = imageViewHeight;
		lp.height = imageViewHeight;
		mHolder.imageItem.setLayoutParams(lp);
		Glide.with(context).load(list.get(start + position).getIcon()).asBitmap().into(mHolder.imageItem);
		mHolder.name_item.setText(list.get(start + position).getName());
		mHolder.amount_item.setText(list.get(start + position).getPrice()
				+ context.getString(R.string.koudaibi));
		// Both branches set the background and both text colours, so a recycled view never keeps
		// the look of the gift it showed before.
		if (list.get(start + position).isSelected()) {
			mHolder.root_view.setBackgroundColor(context.getResources()
					.getColor(R.color.cm_red));
			mHolder.name_item.setTextColor(context.getResources().getColor(
					R.color.white));
			mHolder.amount_item.setTextColor(context.getResources().getColor(
					R.color.white));
		} else {
			mHolder.root_view.setBackgroundResource(R.drawable.gift_grid_item_bg);
			mHolder.name_item.setTextColor(context.getResources().getColor(R.color.cm_text_color));
			mHolder.amount_item.setTextColor(context.getResources().getColor(R.color.cm_text_hint));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageItem;
		TextView name_item;
		TextView amount_item;
		View root_view;
	}

}
