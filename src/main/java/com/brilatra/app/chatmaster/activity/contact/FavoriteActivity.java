/*
 * Lists the users the current user follows, first from local storage through FavoriteManager and
 * then refreshed from the server. loadData fills the shared list ll from storage, redraws and
 * calls loadFromNet. On success, loadFromNet replaces both the stored favorites and ll, and
 * handler redraws again. A row tap converts its FavoriteModel to a UserInfoModel through JSON and
 * opens the profile. A confirmed long press calls delete, which unfollows on the server and, on
 * success, removes the contact, the stored favorite and the matching row.
 */
package com.brilatra.app.chatmaster.activity.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.adapter.MyBaseAdapter;
import com.android.app.core.util.ToastUtil;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.db.FavoriteModel;
import com.brilatra.app.chatmaster.db.manager.ContactManager;
import com.brilatra.app.chatmaster.db.manager.FavoriteManager;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;
import com.brilatra.app.chatmaster.net.response.GetFollowResponse;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.UIDialogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 收藏列表
 * <p/>
 */
public class FavoriteActivity extends BaseActivity {

    @Bind(R.id.title)
    TextView titleView;

    @Bind(R.id.list_view)
    ListView listView;

    /**
     * Created in initView; loadData and handler call it, so initView must run first.
     */
    private FavoriteAdapter adapter;

    /**
     * Backing list for adapter, changed only in place; positions from the list view's callbacks
     * index into it.
     */
    private List<FavoriteModel> ll = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        initView();

        loadData();
    }

    private void initView() {

        titleView.setText(R.string.follow_person);

        adapter = new FavoriteAdapter(this, ll);
        listView.setAdapter(adapter);

        // Opens a confirmation whose callback gets an Integer choice, where 0 confirms. The
        // The entry is taken when the long press happens, since ll may be reloaded before the
        // user confirms.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {
                final FavoriteModel favorite = ll.get(position);
                UIDialogUtil.showDeleteConfirm(FavoriteActivity.this, new
                        UIDialogUtil.DialogCallback() {
                            @Override
                            public void call(View rootView, Object content) {
                                // The dialog must pass an Integer; only 0 deletes, and any other
                                // value does nothing.
                                int p = (Integer) content;
                                if (p == 0) {
                                    // position is passed on, but delete finds the row by the other
                                    // user's id instead.
                                    delete(position, favorite.get_id(), favorite.getId());
                                }
                            }
                        });

                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The JSON round trip copies each field whose serialized name matches between
                // FavoriteModel and UserInfoModel; unmatched UserInfoModel fields are left at
                // their defaults.
                Gson gson = new Gson();

                FavoriteModel fm = ll.get(position);

                String json = gson.toJson(fm);

                UserInfoModel userInfoModel = gson.fromJson(json, UserInfoModel.class);

                ActivityHelper.toUserInfoActivity(FavoriteActivity.this, userInfoModel);
            }
        });

    }

    private void loadData() {
        // Stored rows show at once, before the request below can replace them.
        ll.clear();
        ll.addAll(FavoriteManager.getFavorites());
        adapter.notifyDataSetChanged();

        loadFromNet();
    }

    /**
     * Created with no looper argument, so it is tied to the thread that constructs the activity;
     * every message, whatever its what, just redraws the list from ll.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
        }
    };

    private void loadFromNet() {

        // getCurrentUserInfo must return a user, since its id is read directly.
        NetClientAPI.getFollow(UserConstant.getCurrentUserInfo().getId(),
                new Callback<GetFollowResponse>() {
                    @Override
                    public void success(GetFollowResponse getFollowResponse, Response response) {
                        // A non-zero code leaves both storage and ll as they were loaded from
                        // FavoriteManager.
                        if (getFollowResponse.getCode() == 0) {
                            List<FavoriteModel> fs = getFollowResponse.getResult().getFollow();

                            // Deleting all stored favorites before adding the server list makes
                            // storage mirror the server, dropping follows that were removed
                            // elsewhere.
                            FavoriteManager.delFavorites();

                            FavoriteManager.addFavorites(fs);

                            // ll is refilled here and redrawn through handler instead of by
                            // calling notifyDataSetChanged directly.
                            ll.clear();
                            ll.addAll(fs);

                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the stored rows stay on screen and no message is shown.
                        error.printStackTrace();
                    }
                });
    }

    /**
     * Kept in each row view's tag so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        RoundRectImageView head;
        TextView name;
        TextView age;
        ImageView gender;
        TextView textApply;
        ImageView dial;

        View ageGenderView;

        View vipView;
    }

    private class FavoriteAdapter extends MyBaseAdapter<FavoriteModel> {

        /**
         * Reassigned on every getView call, so it only refers to the holder of the row being
         * filled at that moment.
         */
        private ViewHolder viewHolder;

        public FavoriteAdapter(Context context, List<FavoriteModel> list) {
            super(context, list);
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {

                // The inflater inherited from MyBaseAdapter is created on first use if it is still
                // null.
                if (inflater == null) {
                    inflater = LayoutInflater.from(context);
                }

                viewHolder = new ViewHolder();

                // With a null parent, the layout params declared on the row's root in XML are not
                // applied.
                view = inflater.inflate(R.layout.contact_item, null);

                viewHolder.head = (RoundRectImageView) view.findViewById(R.id.head_image);
                viewHolder.gender = (ImageView) view.findViewById(R.id.gender);
                viewHolder.name = (TextView) view.findViewById(R.id.nick_name);
                viewHolder.age = (TextView) view.findViewById(R.id.age);
                viewHolder.dial = (ImageView) view.findViewById(R.id.dial);
                viewHolder.textApply = (TextView) view.findViewById(R.id.apply_voice);
                viewHolder.head.setRectAdius(10.0f);
                viewHolder.ageGenderView = view.findViewById(R.id.age_sex_bg);

                viewHolder.vipView = view.findViewById(R.id.vip);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // A null entry is removed from the adapter's list and a redraw is requested; this row
            // is returned unfilled.
            if (list.get(i) == null) {
                list.remove(i);
                notifyDataSetChanged();
                return view;
            }

            // The placeholder head image is shown while the avatar loads.
            Glide.with(context).load(list.get(i).getAvatar()).
                    placeholder(R.mipmap.kd_general_headportrait_100x100).into(viewHolder.head);

            viewHolder.dial.setVisibility(View.GONE);

            // Gender 0 picks the boy drawables and any other value picks the girl ones, here and
            // for the gender icon below.
            viewHolder.age.setBackgroundResource(list.get(i).getGender() == 0
                    ? R.drawable.cm_home_gender_boy : R.drawable.cm_home_gender_girl);

            // Concatenating with "" turns the age into text so setText(CharSequence) is called;
            // setText(int) would treat the number as a string resource id. For example, an age of
            // 25 displays as "25".
            viewHolder.age.setText("" + AppUtil.getAge(list.get(i).getBirthday().longValue()));

            viewHolder.name.setText(list.get(i).getNick_name());

            viewHolder.gender.setImageResource(list.get(i).getGender() == 0
                    ? R.mipmap.homepage_profile_boy : R.mipmap.homepage_profile_girl);

            switch (list.get(i).getGender()) {
                case 0:
                    viewHolder.ageGenderView.setBackgroundResource(
                            R.drawable.cm_home_gender_boy);
                    break;
                case 1:
                    viewHolder.ageGenderView.setBackgroundResource(
                            R.drawable.cm_home_gender_girl);
                    break;
            }

            viewHolder.textApply.setVisibility(View.GONE);

            // 是否是vip用户
            if (list.get(i).getIs_vip() < 0) {
                viewHolder.vipView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vipView.setVisibility(View.GONE);
            }

            // A new listener per bind captures the current index i, so a recycled row does not act
            // on its old position.
            viewHolder.textApply.setOnClickListener(new MyListener(i));

            return view;
        }
    }

    /**
     * Sends a contact request with the apply_friend text unless the user at position is already a
     * friend; a toast reports the sent request or a network error.
     */
    private class MyListener implements View.OnClickListener {
        private int position;

        public MyListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (!ll.get(position).isFriend()) {
                String msg = getResources().getString(R.string.apply_friend);
                NetClientAPI.applyContact(UserConstant.getCurrentUserInfo().getId(),
                        listView.getId(), msg, new Callback<BaseResponse>() {
                            @Override
                            public void success(BaseResponse baseResponse, Response response) {
                                if (baseResponse.getCode() == 0) {
                                    ToastUtil.showToastShort(FavoriteActivity.this,
                                            R.string.msg_send);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                ToastUtil.showToastShort(FavoriteActivity.this, R.string.net_wrong);
                            }
                        });

            }
        }
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    /**
     * The negative button carries the ok label and performs the delete; the positive one, labelled
     * cancel, only dismisses the dialog.
     */
    private void deleteDialog(final int position, final long _id, final long otherId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.cancel_follow);

        builder.setMessage(ll.get(position).getNick_name());

        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                delete(position, _id, otherId);
            }
        });

        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void delete(final int position, final long _id, final long otherId) {
        LogUtil.d("otherId:" + otherId);
        // The server takes the ids to unfollow as a JSON array; with otherId 42 the body is [42].
        List<Long> list = new ArrayList<>();
        list.add(otherId);
        String json = new Gson().toJson(list);
        LogUtil.d("json:" + json);
        NetClientAPI.delFollow(UserConstant.getCurrentUserInfo().getId(),
                json,
                new Callback<BaseResponse>() {
                    @Override
                    public void success(BaseResponse baseResponse, Response response) {

                        // Local removal happens only in the success callback; on failure, storage
                        // and ll are untouched and a toast reports the error.
                        ContactManager.deleteContact(otherId);

                        FavoriteManager.delFavorite(_id);

                        ToastUtil.showToastShort(FavoriteActivity.this, R.string.unfollow_success);

                        // The row is looked up by the other user's id, since earlier removals may
                        // have shifted positions since the dialog opened.
                        for (int k = 0; k < ll.size(); k++) {
                            if (ll.get(k) != null && ll.get(k).getId() == otherId) {
                                ll.remove(k);
                                break;
                            }
                        }

                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtil.showToastShort(FavoriteActivity.this, R.string.net_wrong);
                    }
                });
    }
}
