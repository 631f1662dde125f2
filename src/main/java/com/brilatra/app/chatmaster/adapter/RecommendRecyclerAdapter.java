/*
 * Shows a vertical list of recommendation categories, with one row for each RecommendUserModel in
 * list: a title, an icon, tip text and a horizontal strip of users. onCreateViewHolder inflates
 * recomment_item and the holder sizes its inner RecyclerView from recyclerViewHeight.
 * onBindViewHolder then fills the header from the model's type and attaches a new
 * RecommendItemRecyclerAdapter for the model's users. Tapping a row's typeView opens
 * UserListActivity with the shown category name and the whole model.
 */
package com.brilatra.app.chatmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.app.core.adapter.BaseRecyclerAdapter;
import com.android.app.core.util.AndUtil;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.UserListActivity;
import com.brilatra.app.chatmaster.model.RecommendUserModel;

import java.io.Serializable;
import java.util.List;

public class RecommendRecyclerAdapter extends BaseRecyclerAdapter<RecommendUserModel,RecommendRecyclerAdapter.RecommenderViewHolder>{
    /**
     * Height handed to every inner adapter and used, plus 63 dp, as each strip's own height; only
     * the Activity constructor sets it.
     */
    private int recyclerViewHeight;
    Activity activity;
    private DiscoveryRecyclerAdapter.RequestFocus requestFocus;

    public void setRequestFocus(DiscoveryRecyclerAdapter.RequestFocus requestFocus) {
        this.requestFocus = requestFocus;
    }

    /**
     * With this constructor, activity stays null and recyclerViewHeight stays 0, and both feed
     * every row built later.
     */
    public RecommendRecyclerAdapter(Context context, List<RecommendUserModel> list) {
        super(context, list);

    }
    public RecommendRecyclerAdapter(Activity context, List<RecommendUserModel> list) {
        super(context, list);
        this.activity=context;
        // Screen x minus 60 dp, split into three with integer division: if x is 1080 and dip2px
        // returns 180, the height is (1080 - 180) / 3 = 300.
        recyclerViewHeight = (AndUtil.getScreenMetrics(MyApplication.appContext).x- AndUtil.dip2px(MyApplication.appContext,60))/3;
    }

    @Override
    public RecommenderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recomment_item,parent,false);
        RecommenderViewHolder recommenderViewHolder = new RecommenderViewHolder(view);
        return recommenderViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecommenderViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // A fresh inner adapter and layout manager are attached on every bind, so a recycled
        // holder drops the users of the row it showed before; position is passed on to the inner
        // adapter.
        holder.itemAdapter = new RecommendItemRecyclerAdapter(activity,list.get(position).getUsers(),recyclerViewHeight,position);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        holder.recyclerView.setAdapter(holder.itemAdapter);
        // type picks the header text, icon and tip; values outside 0 to 4 set none of these three
        // views.
        int type = list.get(position).getType();
        switch (type){
            case 0:
                holder.typeName.setText(R.string.daily_star);
                holder.typeImage.setImageResource(R.mipmap.kd_found_recommend_star);
                holder.typeNameIntroduce.setText(R.string.daily_star_tips);
                break;
            case 1:
                holder.typeName.setText(R.string.potential_eruption);
                holder.typeImage.setImageResource(R.mipmap.kd_found_recommend_hot);
                holder.typeNameIntroduce.setText(R.string.potential_eruption_tips);
                break;
            case 2:
                holder.typeName.setText(R.string.sounds_of_nature);
                holder.typeImage.setImageResource(R.mipmap.kd_found_recommend_sing);
                holder.typeNameIntroduce.setText(R.string.sounds_of_nature_tips);
                break;
            case 3:
                holder.typeName.setText(R.string.welfare_area);
                holder.typeImage.setImageResource(R.mipmap.kd_found_recommend_love);
                holder.typeNameIntroduce.setText(R.string.welfare_area_tips);
                break;
            case 4:
                holder.typeName.setText(R.string.warm_heart);
                holder.typeImage.setImageResource(R.mipmap.kd_found_recommend_sun);
                holder.typeNameIntroduce.setText(R.string.warm_heart_tips);
                break;
        }
        // The listener captures this bind's position and holder; the "tag" extra is read from
        // typeName at click time, so it is the string resource set above, trimmed.
        holder.typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,UserListActivity.class);
                intent.putExtra("tag",holder.typeName.getText().toString().trim());
                // Sent as a Serializable extra, so the cast throws at click time unless
                // RecommendUserModel implements Serializable.
                intent.putExtra("RecommendUserModel",(Serializable) list.get(position));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Non-static so it can read the adapter's recyclerViewHeight and context while sizing the
     * strip.
     */
    public class RecommenderViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.type_image)
        ImageView typeImage;
        @Bind(R.id.type_name)
        TextView typeName;
        @Bind(R.id.type_name_introduce)
        TextView typeNameIntroduce;
        @Bind(R.id.type_more)
        ImageView typeMore;
        @Bind(R.id.recycler_view)
        RecyclerView recyclerView;
        @Bind(R.id.type_view)
        View typeView;
        RecommendItemRecyclerAdapter itemAdapter;

        public RecommenderViewHolder(View itemView) {
            super(itemView);
            // Fields must be bound before the layout params are read, since recyclerView is null
            // until bind runs.
            ButterKnife.bind(this,itemView);
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // With an item height of 300 and dip2px returning 189 for 63 dp, params.height becomes
            // 489.
            params.height = recyclerViewHeight+AndUtil.dip2px(context,63);
            recyclerView.setLayoutParams(params);
        }
    }
}
