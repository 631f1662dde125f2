/*
 * Shows a vertical list of shop entries, each with the owner's avatar, nickname and slogan above a
 * horizontal strip of clerks. Every bound row gets its own CowBoyShopClerkListItemRecyclerAdapter
 * fed with that entry's clerks, and tapping the row opens the owner's user info screen. The strip
 * height is computed once, in the Activity constructor, as a third of the screen width minus a
 * margin. The inner holder applies that height when it is created.
 */
package com.brilatra.app.chatmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.app.core.adapter.BaseRecyclerAdapter;
import com.android.app.core.util.AndUtil;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.model.CowboyShopClerkListModel;

import java.util.List;

public class CowBoyShopClerkListRecyclerAdapter  extends BaseRecyclerAdapter<CowboyShopClerkListModel,
        CowBoyShopClerkListRecyclerAdapter.RecommenderViewHolder> {
    /**
     * Set only by the Activity constructor and handed to every nested adapter; it stays null when
     * the Context constructor is used.
     */
    Activity activity;
    /**
     * Height in pixels given to each row's nested RecyclerView and also passed to its adapter; it
     * stays 0 with the Context constructor.
     */
    private int recyclerViewHeight;
    private DiscoveryRecyclerAdapter.RequestFocus requestFocus;

    public void setRequestFocus(DiscoveryRecyclerAdapter.RequestFocus requestFocus) {
        this.requestFocus = requestFocus;
    }
    /**
     * Leaves activity null and recyclerViewHeight 0, so the strips built by this adapter get zero
     * height and a null activity.
     */
    public CowBoyShopClerkListRecyclerAdapter(Context context, List<CowboyShopClerkListModel> list) {
        super(context, list);
    }

    public CowBoyShopClerkListRecyclerAdapter(Activity context, List<CowboyShopClerkListModel> list) {
        super(context, list);
        this.activity = context;
        // Screen width x minus dip2px(60), then integer division by three; for example, if x is
        // 1080 and the converted margin is 180, the height is (1080 - 180) / 3 = 300, and
        // remainders are dropped.
        recyclerViewHeight = (AndUtil.getScreenMetrics(MyApplication.appContext).x - AndUtil.dip2px
                (MyApplication.appContext, 60))/3;
    }
    @Override
    public RecommenderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.cowboyshop_clerk_list_item, parent, false);
        RecommenderViewHolder viewHolder=new RecommenderViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecommenderViewHolder holder, final int position) {
        // Lets the base adapter do its own binding before the row-specific views are filled.
        super.onBindViewHolder(holder, position);
        // A recycled holder gets a fresh nested adapter and layout manager on every bind, so a
        // strip never keeps the clerks of the row it showed before; the row position is passed
        // along with the clerks and height.
        holder.itemRecyclerAdapter = new CowBoyShopClerkListItemRecyclerAdapter(activity,list.get(position)
                .getClerks(), recyclerViewHeight, position);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,
                false));
        holder.recyclerView.setAdapter(holder.itemRecyclerAdapter);
        Glide.with(context).load(list.get(position).getUser().getAvatar())
                .placeholder(R.mipmap.kd_general_headportrait_150x150).centerCrop().into(holder.imageView);
        holder.name.setText(list.get(position).getUser().getNick_name());
        holder.slogan.setText(list.get(position).getUser().getSlogan());
        // The listener captures position at bind time and reads the user id from list when tapped,
        // so it opens whichever entry is at that index then.
        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityHelper.toUserInfoActivity(context,list.get(position).getUser().getId());
            }
        });
    }
    /**
     * Declared non-static so its constructor can read the outer adapter's recyclerViewHeight.
     */
    public class RecommenderViewHolder extends RecyclerView.ViewHolder {
        CowBoyShopClerkListItemRecyclerAdapter itemRecyclerAdapter;
        @Bind(R.id.image_view)
        RoundRectImageView imageView;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.slogan)
        TextView slogan;
        @Bind(R.id.jump_to_shop)
        TextView jumpToShop;
        @Bind(R.id.root)
        LinearLayout root;
        @Bind(R.id.recycler_view)
        RecyclerView recyclerView;

        public RecommenderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // The height is set once per created holder, before any bind, so every strip in this
            // adapter shares the same fixed height.
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            params.height = recyclerViewHeight;
            recyclerView.setLayoutParams(params);
        }
    }
}
