/*
 * Binds friend-request rows from a list of NewFriendModel and wires each row's controls to an
 * action. Tapping the row fetches the sender from the server through NetClientAPI.getUser and
 * opens the profile with the returned user. The message and blacklist buttons first turn the row
 * model into a UserInfoModel by a Gson round trip. Accepting goes to the NewFriendCallBack given
 * to setCallBack. Deleting goes, after a confirm dialog, to the hosting context, which must
 * implement DelCallback. Every listener uses the position captured when the row was bound.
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
import com.google.gson.Gson;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.db.NewFriendModel;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.UserGetResponse;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.UIDialogUtil;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows incoming friend requests. Each row has the avatar, nickname and request message, plus
 * actions to accept the request (through the NewFriendCallBack), open the profile, send a message,
 * blacklist the user or delete the row.
 */
public class NewFriendAdapter extends BaseRecyclerAdapter<NewFriendModel, NewFriendAdapter.MyHolder> {

    /**
     * Must be set before any accept button is tapped, because the accept listener calls it
     * directly.
     */
    private NewFriendCallBack callBack;

    public NewFriendAdapter(Context c, List<NewFriendModel> list) {
        super(c, list);
    }

    public NewFriendCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(NewFriendCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.newfriend_item, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        Glide.with(context).load(list.get(position).getAvatar()).into(holder.headImage);
        holder.name.setText(list.get(position).getNick_name());
        // A request without a message falls back to the apply_friend string resource.
        if (list.get(position).getMsg() != null){
            holder.msg.setText(list.get(position).getMsg());
        }else{
            holder.msg.setText(R.string.apply_friend);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile opens with the server's copy of the user rather than the row data,
                // so it needs a network round trip; a failed request is only logged.
                long otherId = list.get(position).getId();
                NetClientAPI.getUser(otherId, new Callback<UserGetResponse>() {
                    @Override
                    public void success(UserGetResponse userGetResponse, Response response) {
                        // Only a response code of 0 opens the profile; any other code does
                        // nothing.
                        if (userGetResponse.getCode() == 0) {
                            ActivityHelper.toUserInfoActivity(context, userGetResponse.getResult().getUser());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                    }
                });
            }
        });
        holder.msgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row model is serialised to JSON and parsed back as a UserInfoModel, so only
                // fields whose names match carry over; the rest keep their defaults.
                String gson = list.get(position).toJson();
                UserInfoModel userInfoModel = new Gson().fromJson(gson, UserInfoModel.class);
                toAllMessage(userInfoModel);
            }
        });
        // an accepted request keeps its row, without the accept button
        holder.acceptText.setVisibility(list.get(position).isFriend() ? View.GONE : View.VISIBLE);
        holder.acceptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.call(position);
            }
        });
        holder.blackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blacklisting both reports the user through AppUtil.reportUser and adds them to
                // the current user's local blacklist; the row itself stays in the list.
                blackReport(list.get(position).getId());

                Gson gson = new Gson();
                UserInfoModel userInfoModel = gson.fromJson(gson.toJson(list.get(position)), UserInfoModel.class);
                AppUtil.addToBlackList(UserConstant.getCurrentUserInfo().getId(), userInfoModel);
            }
        });

        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                UIDialogUtil.showDeleteConfirm(context, new UIDialogUtil.DialogCallback() {
                    @Override
                    public void call(View view, Object content) {
                        int i = (Integer) content;
                        // The dialog hands back an Integer, and only 0 triggers deletion; the
                        // context is cast to DelCallback, so a context that does not implement it
                        // throws ClassCastException here.
                        if (i == 0) {
                            ((DelCallback) context).del(position);
                        }
                    }
                });
                // Returning true marks the long press as consumed, so it is not also handled as a
                // click.
                return true;
            }
        });
    }

    public void blackReport(long userId) {
        AppUtil.reportUser(UserConstant.getCurrentUserInfo().getId(), userId);
    }

    public void toAllMessage(UserInfoModel userInfoModel) {
        ActivityHelper.toAllMessageActivity(context, userInfoModel, 1000, 100, 0L);
    }

    /**
     * Looks up each child view once per inflated row, so rebinding only updates their contents.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        ImageView headImage;
        TextView name;
        TextView msg;
        View rootView;
        TextView msgText;
        TextView blackText;
        TextView acceptText;
        public MyHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.head_image);
            name = (TextView) itemView.findViewById(R.id.name);
            msg = (TextView) itemView.findViewById(R.id.msg);
            rootView = itemView.findViewById(R.id.rootview);
            blackText = (TextView) itemView.findViewById(R.id.black);
            msgText = (TextView) itemView.findViewById(R.id.back_msg);
            acceptText = (TextView) itemView.findViewById(R.id.accept);
        }
    }

    /**
     * Implemented by the context the adapter was built with, which removes the row at the given
     * position.
     */
    public interface DelCallback {
        public void del(int newfriendPosition);
    }

    /**
     * Receives the adapter position of the row whose accept button was tapped.
     */
    public interface NewFriendCallBack {
        public void call(int position);
    }
}
