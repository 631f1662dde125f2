/*
 * Shows the messages from strangers, one row per StrangerMsgIndexModel, each with an avatar,
 * nickname, message text and a receive-time label from TimeUtil.timeTag. Rows use the
 * msg_fragment_item layout; the holder finds its views once, and onBindViewHolder fills them from
 * list on every bind.
 */
package com.brilatra.app.chatmaster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.app.core.adapter.BaseRecyclerAdapter;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.db.StrangerMsgIndexModel;
import com.brilatra.app.chatmaster.util.TimeUtil;

import java.util.List;

public class StrangerMsgAdapter extends BaseRecyclerAdapter<StrangerMsgIndexModel, StrangerMsgAdapter.MyRecycleHolder> {
    public StrangerMsgAdapter(Context context, List<StrangerMsgIndexModel> list) {
        super(context, list);
    }


    @Override
    public MyRecycleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = layoutInflater.inflate(R.layout.msg_fragment_item, parent,false);
        MyRecycleHolder viewHolder = new MyRecycleHolder(rootView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyRecycleHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // A null entry skips all four views and leaves them as they were.
        if (list.get(position)!=null) {
            // picture_load shows until the avatar arrives, and centerCrop fills the whole rounded
            // image view.
            Glide.with(context).load(list.get(position).getAvatar())
                    .placeholder(R.mipmap.picture_load).centerCrop()
                    .into(holder.headImage);
            holder.nameView.setText(list.get(position).getNickName());
            holder.contentView.setText(list.get(position).getContent());
            holder.timeView.setText(TimeUtil.timeTag(list.get(position).getReceiveTime()));
        }
    }

    public class MyRecycleHolder extends RecyclerView.ViewHolder {
        RoundRectImageView headImage;
        TextView nameView,timeView,contentView;
        View rootView;
        public MyRecycleHolder(View itemView) {
            super(itemView);

            headImage = (RoundRectImageView) itemView.findViewById(R.id.image_view);
            nameView = (TextView) itemView.findViewById(R.id.name);
            contentView = (TextView) itemView.findViewById(R.id.content);
            timeView = (TextView) itemView.findViewById(R.id.time);
            rootView = itemView.findViewById(R.id.root);
            // Applied once per holder, because every row uses the same value of 10 with
            // setRectAdius.
            headImage.setRectAdius(10);
        }
    }
}
