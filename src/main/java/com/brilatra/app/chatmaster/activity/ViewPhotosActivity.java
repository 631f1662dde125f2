/*
 * Shows a swipeable set of photos whose URLs, start index and secret flag come from the intent.
 * initView builds a PhotoViewAdapter, which inflates one page view per URL up front and starts a
 * Glide load for each. When the pager asks for a page, instantiateItem adds that stored view and
 * wires two gestures: a tap closes the activity, and a long press offers to save the picture
 * unless the set is secret. onPageSelected keeps the "n/total" counter in step with the pager.
 */
package com.brilatra.app.chatmaster.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.widget.HackyViewPager;
import com.android.app.core.widget.photoview.PhotoView;
import com.android.app.core.widget.photoview.PhotoViewAttacher;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.test.DiscoveryTest;
import com.brilatra.app.chatmaster.util.DialogUtil;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.PictureUtil;
import com.brilatra.app.chatmaster.util.UIDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewPhotosActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	@Bind(R.id.view_pager)
	HackyViewPager viewPager;
	@Bind(R.id.topbar)
	View topView;
	@Bind(R.id.photo_num)
	TextView textView;
	@Bind(R.id.back)
	View backView;
	/**
	 * Starts from test data, but onCreate replaces it with the intent's photos list before
	 * initView reads it.
	 */
	private List<String> photoList = DiscoveryTest.getPhotos();
	private PhotoViewAdapter adapter;
	private int position = 0;
	private boolean isSecret = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewphotos);
		// Nothing in this class shows the top bar again.
		topView.setVisibility(View.GONE);
		isSecret = getIntent().getBooleanExtra("secret", false);
		// position is the zero-based index of the first photo shown; the counter displays it plus
		// one.
		position = getIntent().getIntExtra("position", 0);
		photoList = getIntent().getStringArrayListExtra("photos");
		initView();
	}

	@OnClick(R.id.back)
	public void back() {
		LogUtil.e("view photos back click");
		finish();
	}

	private void initView() {
		// Example: position 2 with 5 photos shows 3/5.
		textView.setText(position + 1 + "/" + photoList.size());
		adapter = new PhotoViewAdapter(photoList);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		viewPager.addOnPageChangeListener(this);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		}
	};

	/**
	 * Keeps one prebuilt view per photo in viewList, indexed like photoList, and gives those same
	 * views to the pager instead of inflating them on demand. isViewFromObject can compare by
	 * identity because instantiateItem returns the view itself.
	 */
	private class PhotoViewAdapter extends PagerAdapter {
		private List<View> viewList = new ArrayList<View>();

		public PhotoViewAdapter(List<String> photoList) {
			for (int i = 0; i < photoList.size(); i++) {
				final View view = LayoutInflater.from(ViewPhotosActivity.this)
						.inflate(R.layout.photoview_item, null);
				final PhotoView photoView = (PhotoView) view
						.findViewById(R.id.photo_view);
				// Each page shows a placeholder image until Glide finishes loading its URL.
				Glide.with(ViewPhotosActivity.this).load(photoList.get(i))
						.placeholder(R.mipmap.kd_info_chat_pic).crossFade()
						.into(photoView);
				viewList.add(view);
				// A view holds only one long-click listener, so instantiateItem replaces this one
				// when the page is added.
				photoView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (!isSecret) {
							DialogUtil.showImageOperateDialog(
									ViewPhotosActivity.this,
									new UIDialogUtil.DialogCallback() {
										@Override
										public void call(View view,
												Object content) {
											// The dialog reports the chosen option as an Integer;
											// option 0 turns the displayed drawable into a bitmap
											// and saves it.
											int clickType = (Integer) content;
											if (clickType == 0) {
												Bitmap bitmap = PictureUtil
														.drawable2Bitmap(photoView
																.getDrawable());
												PictureUtil
														.saveImageToLocal(bitmap);

											}
										}
									});
						}
						return false;
					}
				});
			}
		}

		@Override
		public int getCount() {
			// Counts the same list the views were built from, so every index has a view.
			return photoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Runs each time the pager needs the page, so the listeners below are set again on
			// every reuse.
			container.addView(viewList.get(position), 0);
			final PhotoView photoView = (PhotoView) viewList.get(position)
					.findViewById(R.id.photo_view);

			// A single tap anywhere on the photo closes the viewer.
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

				@Override
				public void onViewTap(View view, float x, float y) {
					LogUtil.e("ontap....................");
					back();
				}
			});

			photoView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (!isSecret) {
						DialogUtil.showImageOperateDialog(
								ViewPhotosActivity.this, new UIDialogUtil.DialogCallback() {
									@Override
									public void call(View view, Object content) {
										int clickType = (Integer) content;
										if (clickType == 0) {
											Bitmap bitmap = PictureUtil
													.drawable2Bitmap(photoView
															.getDrawable());
											PictureUtil.saveImageToLocal(bitmap);

										}
									}
								});
					}
					return false;
				}
			});
			return viewList.get(position);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the counter one-based, matching the format used in initView.
		textView.setText(position + 1 + "/" + photoList.size());

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
}
