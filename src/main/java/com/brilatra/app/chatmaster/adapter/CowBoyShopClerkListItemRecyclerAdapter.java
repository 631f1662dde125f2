/*
 * Displays a row of square clerk avatars inside a parent list item, and each avatar opens that
 * user's profile when tapped. The Activity constructor takes the avatar side length in pixels and
 * the parent item's position; the plain Context constructor sets neither. Holders bind their
 * avatar through ButterKnife and set its corner radius once when created. Each bind resizes the
 * avatar and loads it with Glide.
 */
package com.brilatra.app.chatmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.app.core.adapter.BaseRecyclerAdapter;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.model.UserInfoModel;

import java.util.List;

public class CowBoyShopClerkListItemRecyclerAdapter extends BaseRecyclerAdapter<UserInfoModel,
        CowBoyShopClerkListItemRecyclerAdapter.RecommendItemHolder> {
    private Activity activity;
    private int height;
    /**
     * Position of the enclosing item in the parent list, given by the constructor.
     */
    private int parentPosition = 0;//父级的position
    CowBoyShopClerkListItemRecyclerAdapter thisAdapter;
    /**
     * Focus callback from DiscoveryRecyclerAdapter, held for callers through the getter and
     * setter.
     */
    private DiscoveryRecyclerAdapter.RequestFocus requestFocus;

    public CowBoyShopClerkListItemRecyclerAdapter(Activity activity, List<UserInfoModel> list,
                                                  int height, int parentPosition) {
        super(activity, list);
        this.activity = activity;
        this.height = height;
        this.parentPosition = parentPosition;
        thisAdapter = this;
    }

    public CowBoyShopClerkListItemRecyclerAdapter(Context context, List<UserInfoModel> list) {
        super(context, list);
    }

    public DiscoveryRecyclerAdapter.RequestFocus getRequestFocus() {
        return requestFocus;
    }

    public void setRequestFocus(DiscoveryRecyclerAdapter.RequestFocus requestFocus) {
        this.requestFocus = requestFocus;
    }

    @Override
    public RecommendItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.cowboyshop_clerk_list_item_item, parent,
                false);
        RecommendItemHolder holder = new RecommendItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecommendItemHolder holder, final int position) {
        // Width and height both take height, so the avatar is a square of the size the parent
        // chose.
        ViewGroup.LayoutParams paramsHead = holder.headImage.getLayoutParams();
        paramsHead.height = height;
        paramsHead.width = height;
        holder.headImage.setLayoutParams(paramsHead);

        Glide.with(context).load(list.get(position).getAvatar()).placeholder(R.mipmap
                .kd_general_headportrait_150x150).centerCrop().into(holder.headImage);

        // The listener reads list.get(position) at click time, so it opens whichever user is at
        // that index when tapped.
        holder.headImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityHelper.toUserInfoActivity(context, list.get(position));
            }
        });
    }

    public class RecommendItemHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.head_image)
        RoundRectImageView headImage;

        public RecommendItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Set once per holder, so recycled holders keep the radius.
            headImage.setRectAdius(10);
        }
    }

    /**
     * On any message, redraws every item.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };
}
