/*
 * Lists settings entries in the activity_setting_item layout; each row shows a SettingItem's
 * imageResource, loaded through Glide, and its name as text.
 */
package com.brilatra.app.chatmaster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.core.adapter.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.model.SettingItem;

import java.util.List;

public class SettingRecyclerAdapter extends BaseRecyclerAdapter<SettingItem ,SettingRecyclerAdapter.SettingViewHolder>{

    public SettingRecyclerAdapter(Context context, List<SettingItem> list) {
        super(context, list);
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.activity_setting_item,parent,false);
        SettingViewHolder viewHolder = new SettingViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Glide loads asynchronously into the holder's ImageView, and a new request for the same
        // target replaces the one a recycled row started.
        Glide.with(context).load(list.get(position).imageResource).into(holder.imageView);
        holder.textView.setText(list.get(position).name);
    }

    public class SettingViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView textView;
        /**
         * Views are looked up once per holder by id and reused across binds.
         */
        public SettingViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            textView = (TextView) itemView.findViewById(R.id.text_view);

        }
    }
}
