package com.brilatra.app.chatmaster.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.app.core.adapter.BaseRecyclerAdapter;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.db.MsgIndexModel;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.TimeUtil;

import java.util.List;

/**
 * Conversation rows show avatar, name, last message, time and unread badge. Taps and long presses
 * go to MsgCallBack.
 */
public class MessageIndexAdapter extends BaseRecyclerAdapter<MsgIndexModel, MessageIndexAdapter.MyRecycleHolder> {

    /**
     * Optional. While it is null, row taps and long presses do nothing.
     */
    private MsgCallBack listener;

    public void setListener(MsgCallBack listener) {
        this.listener = listener;
    }

    public MessageIndexAdapter(Context context, List<MsgIndexModel> list) {
        super(context, list);
    }

    @Override
    public MyRecycleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = layoutInflater.inflate(R.layout.msg_fragment_item, parent, false);
        return new MyRecycleHolder(rootView);
    }

    @Override
    public void onBindViewHolder(MyRecycleHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (list.get(position) != null) {
            holder.nameView.setText(list.get(position).getNickName());
            // Color and typeface are reset on every bind. Holders are recycled, so red bold text
            // from an earlier row would otherwise stay.
            holder.nameView.setTextColor(context.getResources().getColor(R.color.cm_text_color));
            holder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            try {
                // Other ids below 100000 (100 * 1000) get a red bold name. A null or non-numeric
                // id throws NumberFormatException, which is caught, and the row keeps the normal
                // style.
                if (Long.valueOf(list.get(position).getOtherId()) < 100 * 1000) {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.cm_red));
                    holder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.contentView.setText(list.get(position).getContent());
            holder.timeView.setText(TimeUtil.timeTag(list.get(position).getReceiveTime()));

            // 10000 marks messages sent by the system account
            if (list.get(position).getSource() == 10000) {
                // For the system source, type 202 shows the sender's avatar. Type 201 is a friend
                // request with a fixed icon and "new friend" title. Every other type becomes a red
                // bold system notice.
                if (list.get(position).getType() == 202) {
                    Glide.with(context).load(list.get(position).getAvatar()).placeholder(R.mipmap.kd_general_headportrait_100x100).into(holder.headImage);
                } else if (list.get(position).getType() == 201) {
                    Glide.with(context).load(R.mipmap.kd_info_hi).centerCrop().into(holder.headImage);
                    holder.nameView.setText(R.string.new_friend);
                    holder.contentView.setText(list.get(position).getNickName() + ":" + context.getString(R.string.apply_friend));
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.cm_red));
                    holder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    Glide.with(context).load(R.mipmap.kd_info_system).centerCrop().into(holder.headImage);
                    holder.nameView.setText(R.string.system_notice);
                }
            } else {
                // For other senders only type 201 changes the row. All other types show the avatar
                // with the default placeholder.
                switch (list.get(position).getType()) {
                    case 201:
                        Glide.with(context).load(R.mipmap.kd_info_system).into(holder.headImage);
                        holder.nameView.setText(R.string.new_friend);
                        holder.contentView.setText(list.get(position).getNickName() + ":" + context.getString(R.string.apply_friend));
                        break;
                    default:
                        Glide.with(context).load(list.get(position).getAvatar()).placeholder(R.mipmap.kd_general_headportrait_100x100).into(holder.headImage);
                }
            }

            // The badge shows 1 to 99 as is and 100 or more as "99+". Zero or a negative count
            // hides it.
            int count = list.get(position).getUnReadCount();
            LogUtil.i("MessageIndexCount=" + count);
            if (count > 0) {
                holder.textRedDot.setVisibility(View.VISIBLE);
                if (count > 99) {
                    holder.textRedDot.setText("99+");
                } else {
                    holder.textRedDot.setText(String.valueOf(count));
                }
            } else {
                holder.textRedDot.setVisibility(View.GONE);
            }

            holder.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Avatar taps on system rows do nothing. Otherwise the other id must parse as
                    // a long to open the profile, and a parse failure is caught and ignored.
                    if (list.get(position).getSource() != 10000) {
                        try {
                            long userId = Long.valueOf(list.get(position).getOtherId());
                            ActivityHelper.toUserInfoActivity(context, userId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The callback gets the position captured at bind time.
                        listener.shortCall(position);
                    }
                }
            });
            holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.longCall(position);
                    }
                    // Consumed, so releasing does not also open the chat behind the dialog.
                    return true;
                }
            });
        }
    }

    public class MyRecycleHolder extends RecyclerView.ViewHolder {
        RoundRectImageView headImage;
        TextView nameView, contentView, timeView, textRedDot;
        View rootView;

        public MyRecycleHolder(View itemView) {
            super(itemView);
            headImage = (RoundRectImageView) itemView.findViewById(R.id.image_view);
            nameView = (TextView) itemView.findViewById(R.id.name);
            contentView = (TextView) itemView.findViewById(R.id.content);
            timeView = (TextView) itemView.findViewById(R.id.time);
            textRedDot = (TextView) itemView.findViewById(R.id.red_dot);
            headImage.setRectAdius(10);
            rootView = itemView.findViewById(R.id.root);
        }
    }

    /**
     * Both calls receive the adapter position of the row that was touched.
     */
    public interface MsgCallBack {
        void shortCall(int position);

        void longCall(int position);
    }
}
