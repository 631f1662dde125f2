/*
 * Lists blacklisted users with avatar, nickname, age, gender badge and an unblock button, and
 * opens the profile screen when the avatar or row background is tapped. Each row's BlackListModel
 * is turned into a UserInfoModel by a Gson round trip, and both the profile and unblock paths use
 * that model. Unblocking calls the delete-blacklist endpoint for the current user. On result code
 * 0 it deletes the local blacklist record and passes the row's current index to the hosting
 * context, which must implement RemoveListener.
 */
package com.brilatra.app.chatmaster.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.core.adapter.MyBaseAdapter;
import com.android.app.core.util.ToastUtil;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.db.BlackListModel;
import com.brilatra.app.chatmaster.db.manager.BlackListManager;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;
import com.brilatra.app.chatmaster.util.AppUtil;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 黑名单
 */
public class BlackListAdapter extends MyBaseAdapter<BlackListModel> {

    /**
     * One Gson instance, reused for the model conversion in every getView call.
     */
    private Gson gson = new Gson();

    public BlackListAdapter(Context context, List<BlackListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.contact_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.headImage = (RoundRectImageView) contentView
                    .findViewById(R.id.head_image);
            viewHolder.name = (TextView) contentView.findViewById(R.id.nick_name);
            viewHolder.textAge = (TextView) contentView.findViewById(R.id.age);
            viewHolder.textApply = (TextView) contentView.findViewById(R.id.apply_voice);
            viewHolder.imgGender = (ImageView) contentView.findViewById(R.id.gender);
            viewHolder.label = (TextView) contentView.findViewById(R.id.label);
            viewHolder.userBg = contentView.findViewById(R.id.user_bg);
            viewHolder.dialView = contentView.findViewById(R.id.dial);
            viewHolder.ageGenderView = contentView.findViewById(R.id.age_sex_bg);
            // Set only when a view is inflated; recycled rows keep the radius.
            viewHolder.headImage.setRectAdius(10);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        Glide.with(context).load(list.get(position).getAvatar())
                .placeholder(R.mipmap.picture_load).centerCrop().into(viewHolder.headImage);
        viewHolder.name.setText(list.get(position).getNick_name());
        // A null birthday, or any exception while computing the age, leaves the age blank rather
        // than failing the row.
        try {
            if (list.get(position).getBirthday() != null) {
                viewHolder.textAge.setText(""
                        + AppUtil.getAge(list.get(position).getBirthday()));
            } else {
                viewHolder.textAge.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.textAge.setText("");
        }
        // Gender 0 gets the boy icon; every other value gets the girl icon.
        viewHolder.imgGender
                .setImageResource(list.get(position).getGender() == 0 ? R.mipmap.homepage_profile_boy
                        : R.mipmap.homepage_profile_girl);
        BlackListModel contactModel = list.get(position);
        // Serialising to JSON and reading it back as UserInfoModel fills the fields whose JSON
        // names match between the two models; the rest keep their defaults.
        UserInfoModel userInfoModel = gson.fromJson(gson.toJson(contactModel), UserInfoModel.class);
        viewHolder.textApply.setText(R.string.relieve);
        viewHolder.textApply.setVisibility(View.VISIBLE);
        viewHolder.dialView.setVisibility(View.GONE);
        // New listeners are attached on every bind, so a recycled row acts on the user it now
        // shows.
        viewHolder.textApply.setOnClickListener(new RelieveListener(userInfoModel, position));
        viewHolder.headImage.setOnClickListener(new UserInfoListener(userInfoModel));
        viewHolder.userBg.setOnClickListener(new UserInfoListener(userInfoModel));
        viewHolder.label.setVisibility(View.GONE);
        // Only genders 0 and 1 set the badge background; any other value keeps whatever background
        // the view already has.
        switch (list.get(position).getGender()) {
            case 0:
                viewHolder.ageGenderView.setBackgroundResource(R.drawable.cm_home_gender_boy);
                break;
            case 1:
                viewHolder.ageGenderView.setBackgroundResource(R.drawable.cm_home_gender_girl);
                break;
        }
        return contentView;
    }

    static class ViewHolder {
        RoundRectImageView headImage;
        TextView name;
        TextView textAge;
        TextView textApply;
        ImageView imgGender;
        TextView label;
        View userBg;
        View dialView;
        View ageGenderView;
    }

    /**
     * A click removes this user from the blacklist.
     */
    private class RelieveListener implements View.OnClickListener {

        private UserInfoModel userInfoModel;
        private int position;

        public RelieveListener(UserInfoModel userInfoModel, int position) {
            this.userInfoModel = userInfoModel;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Passes the position captured at bind time, but delBlack finds the row again by id.
            delBlack(userInfoModel.getId(), position);
        }
    }

    /**
     * Single holder field that getView reassigns on each call; it refers only to the row being
     * bound at that moment.
     */
    private ViewHolder viewHolder;

    private class UserInfoListener implements View.OnClickListener {

        private UserInfoModel userInfoModel;

        public UserInfoListener(UserInfoModel userInfoModel) {
            this.userInfoModel = userInfoModel;
        }

        @Override
        public void onClick(View v) {
            ActivityHelper.toUserInfoActivity(context, userInfoModel);
        }
    }

    /**
     * others is the blocked user's id; the request is sent as the current user from UserConstant.
     */
    private void delBlack(final long others, final int position) {
        NetClientAPI.delBlackList(UserConstant.getCurrentUserInfo().getId(), others, new
                retrofit.Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                if (baseResponse.getCode() == 0) {
                    BlackListManager.deleteBlack(others);
                    // Searching by id instead of the saved position finds the right row even if
                    // the list changed before the reply; if no row matches, nothing is handed to
                    // RemoveListener.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getId() == others) {
                            ((RemoveListener) context).delete(i);
                            break;
                        }
                    }
                }
            }

            // A failed request leaves both the local record and the row in place.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Must be implemented by the context passed to the constructor, because delBlack casts that
     * context to it.
     */
    public interface RemoveListener {
        void delete(int position);
    }

    /**
     * On any message, shows the unblock toast and redraws the list.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtil.showToastShort(context, R.string.relieve_blacklist);
            notifyDataSetChanged();
        }
    };
}
