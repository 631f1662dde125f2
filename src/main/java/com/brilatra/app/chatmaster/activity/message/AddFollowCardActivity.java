/*
 * Shows the current user's followed users as a list grouped by initial letter, and returns the
 * tapped user to the caller as the activity result. onCreate fills the shared listData list from
 * the local favorites store, then asks the server for the follow list; when that arrives, it
 * replaces both the store and the list. resortList gives each entry an uppercase initial from its
 * nickname's pinyin and sorts the list, and every change reaches the screen through the handler.
 * Touching a letter on the side bar jumps the list to the first entry with that letter.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.CharacterParser;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.adapter.PinyinFavoriteComparator;
import com.brilatra.app.chatmaster.db.FavoriteModel;
import com.brilatra.app.chatmaster.db.manager.FavoriteManager;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.GetFollowResponse;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddFollowCardActivity extends BaseActivity {
    public static final int SEND_VISIT_CARD = 0xD4;
    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.text_view)
    TextView textView;
    @Bind(R.id.side_bar)
    SideBar sideBar;
    private PinyinFavoriteComparator pinyinComparator;
    private CharacterParser characterParser;
    private SortAdapter sortAdapter;
    /**
     * The adapter holds this same list by reference, so it is changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<FavoriteModel> listData = new ArrayList<>();
    /**
     * Used in getView to turn a FavoriteModel into a UserInfoModel through a JSON round trip.
     */
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adduser_card);
        // Order matters: initView creates sortAdapter, which loadData notifies, and initData
        // creates the parser and comparator that resortList needs.
        initView();
        initData();
        loadData();
    }

    private void initView() {
        titleView.setText(R.string.select_user);
        sortAdapter = new SortAdapter(this, listData);
        sideBar.setTextView(textView);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched letter's char code is the section; for example, 'B' (66) maps to the
                // first row whose sort letter is B, and -1 (no such row) leaves the list where it
                // is.
                int position = sortAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });
        listView.setAdapter(sortAdapter);
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    private void initData() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinFavoriteComparator();
    }

    private void loadData() {
        // Cached favorites are shown at once; the network request finishes later, so the
        // resortList call below sorts the cached data first.
        listData.clear();
        listData.addAll(FavoriteManager.getFavorites());
        sortAdapter.notifyDataSetChanged();
        loadFromNet();
        resortList();
    }

    private void loadFromNet() {
        NetClientAPI.getFollow(UserConstant.getCurrentUserInfo().getId(), new Callback<GetFollowResponse>() {
            @Override
            public void success(GetFollowResponse getFollowResponse, Response response) {
                // Only code 0 counts as success; any other code, like a failure, leaves the cached
                // list on screen.
                if (getFollowResponse.getCode() == 0) {
                    List<FavoriteModel> followList = getFollowResponse.getResult().getFollow();
                    // The server list becomes the new local cache: old favorites are deleted
                    // before the new ones are stored.
                    FavoriteManager.delFavorites();
                    FavoriteManager.addFavorites(followList);
                    listData.clear();
                    listData.addAll(followList);
                    resortList();
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    private void resortList() {
        // An empty list still triggers a refresh, so the adapter shows zero rows.
        if (listData == null || listData.size() == 0) {
            handler.sendEmptyMessage(0);
            return;
        }
        for (int i = 0; i < listData.size(); i++) {
            // Blank nicknames get a placeholder so the parser always has text; the row also
            // displays that placeholder.
            if (listData.get(i).getNick_name() == null || listData.get(i).getNick_name().equals("")) {
                listData.get(i).setNick_name("unknow");
            }
            String pinyin = characterParser.getSelling(listData.get(i).getNick_name());
            // Worked case: a nickname whose pinyin begins with 'l' gets 'L'; one whose pinyin is
            // empty or starts with a digit or symbol gets '#'.
            String sortString = "#";
            if (!TextUtils.isEmpty(pinyin)) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            }
            if (sortString.matches("[A-Z]")) {
                listData.get(i).setSortLetters(sortString.toUpperCase());
            } else {
                listData.get(i).setSortLetters("#");
            }
        }
        Collections.sort(listData, pinyinComparator);
        handler.sendEmptyMessage(0);
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * resortList and the network callback post here instead of notifying the adapter directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            sortAdapter.notifyDataSetChanged();
        }
    };

    private static class ViewHolder {
        RoundRectImageView headImage;
        TextView name;
        TextView textAge;
        ImageView imgGender;
        ImageView textDial;
        TextView label;
        View vipView;
        View ageBg;
        View userBg;
    }

    public class SortAdapter extends BaseAdapter implements SectionIndexer {
        /**
         * A single holder field is shared across calls; it is reassigned at the top of every
         * getView, so it only holds the current row's views.
         */
        private ViewHolder viewHolder;
        private Context context;
        private LayoutInflater inflater;
        private List<FavoriteModel> users;

        public SortAdapter(Context context, List<FavoriteModel> users) {
            this.context = context;
            this.users = users;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int i) {
            return users.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are the user ids.
            return users.get(i).getId();
        }

        @Override
        public View getView(int i, View contentView, ViewGroup viewGroup) {
            if (contentView == null) {
                // A new row is inflated only when the list has no recycled view; recycled rows
                // keep their holder in the view tag.
                contentView = inflater.inflate(R.layout.contact_item, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.headImage = (RoundRectImageView) contentView.findViewById(R.id.head_image);
                viewHolder.name = (TextView) contentView.findViewById(R.id.nick_name);
                viewHolder.textAge = (TextView) contentView.findViewById(R.id.age);
                viewHolder.textDial = (ImageView) contentView.findViewById(R.id.dial);
                viewHolder.imgGender = (ImageView) contentView.findViewById(R.id.gender);
                viewHolder.label = (TextView) contentView.findViewById(R.id.label);
                viewHolder.userBg = contentView.findViewById(R.id.user_bg);
                viewHolder.ageBg = contentView.findViewById(R.id.age_sex_bg);
                viewHolder.headImage.setRectAdius(10);
                viewHolder.vipView = contentView.findViewById(R.id.vip);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }
            // Every displayed property is set for each row, in both branches of each condition,
            // because recycled views carry the previous row's state.
            Glide.with(context).load(users.get(i).getAvatar()).placeholder(R.mipmap.picture_load).centerCrop().into(viewHolder.headImage);
            viewHolder.name.setText(users.get(i).getNick_name());
            // Names of users with an id below 100000 are shown in red bold
            if (users.get(i).getId() < 100000) {
                viewHolder.name.setTextColor(context.getResources().getColor(R.color.cm_red));
                viewHolder.name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                viewHolder.name.setTextColor(context.getResources().getColor(R.color.cm_text_color));
                viewHolder.name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            try {
                // A missing birthday, or any exception while computing the age, shows the fixed
                // value 18.
                if (users.get(i).getBirthday() == null) {
                    viewHolder.textAge.setText("18");
                } else {
                    viewHolder.textAge.setText(AppUtil.getAge(users.get(i).getBirthday()) + "");
                }
            } catch (Exception e) {
                viewHolder.textAge.setText("18");
            }
            // Gender 0 selects the boy drawables; every other value selects the girl ones.
            viewHolder.ageBg.setBackgroundResource(users.get(i)
                    .getGender() == 0 ? R.drawable.cm_home_gender_boy : R.drawable.cm_home_gender_girl);
            viewHolder.imgGender.setImageResource(users.get(i)
                    .getGender() == 0 ? R.mipmap.homepage_profile_boy : R.mipmap.homepage_profile_girl);
            final FavoriteModel contactModel = users.get(i);
            // The JSON round trip copies the fields whose names match between the two models;
            // fields that UserInfoModel lacks are dropped.
            final UserInfoModel userInfoModel = gson.fromJson(gson.toJson(contactModel), UserInfoModel.class);
            viewHolder.textDial.setVisibility(View.GONE);
            // Tapping a row returns that user in the "user_info" extra with RESULT_OK and closes
            // the screen.
            viewHolder.userBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("user_info", userInfoModel);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            // The section is the row's sort letter as a char code. The header shows only on the
            // first row with that letter, so rows A, A, B are labelled at rows 0 and 2.
            int section = getSectionForPosition(i);
            if (i == getPositionForSection(section)) {
                viewHolder.label.setText(users.get(i).getSortLetters());
                viewHolder.label.setVisibility(View.VISIBLE);
            } else {
                viewHolder.label.setVisibility(View.GONE);
            }
            // The VIP marker appears only for negative is_vip values; zero and positive values
            // hide it.
            if (users.get(i).getIs_vip() < 0) {
                viewHolder.vipView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vipView.setVisibility(View.GONE);
            }

            return contentView;
        }

        @Override
        public Object[] getSections() {
            // No section objects are exposed; indexing works only through char codes in the two
            // methods below.
            return new Object[0];
        }

        @Override
        public int getSectionForPosition(int position) {
            // Needs every entry to have a non-empty sortLetters, which resortList assigns; for
            // example, 'M' returns 77.
            return users.get(position).getSortLetters().charAt(0);
        }

        @Override
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = users.get(i).getSortLetters();
                // Uppercasing lets side-bar letters match the stored letters; -1 is returned when
                // no row has that initial.
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        private String getAlpha(String str) {
            // Takes the first character after trimming; letters A–Z are kept and anything else
            // maps to '#'.
            String sortStr = str.trim().substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortStr.matches("[A-Z]")) {
                return sortStr;
            } else {
                return "#";
            }
        }
    }

}
