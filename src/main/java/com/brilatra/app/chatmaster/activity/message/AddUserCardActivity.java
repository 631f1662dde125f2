/*
 * Lists the user's contacts grouped by a leading letter and hands the one picked back to the
 * caller as a "user_info" extra. onCreate runs initView, then initData, then loadData, and that
 * order matters because resortList needs the parser and comparator that initData creates. loadData
 * shows stored contacts at once, then asks the server and replaces them. Both sources go through
 * resortList, which tags and sorts the shared listData and posts to the handler so the adapter
 * redraws. Tapping a row, or getting a result from a header picker, ends the activity with
 * RESULT_OK.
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
import com.android.app.core.util.AndUtil;
import com.android.app.core.util.CharacterParser;
import com.android.app.core.util.ToastUtil;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.adapter.PinyinComparator;
import com.brilatra.app.chatmaster.db.ContactModel;
import com.brilatra.app.chatmaster.db.manager.ContactManager;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.GetContactResponse;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddUserCardActivity extends BaseActivity {
    /**
     * The same list instance is given to SortAdapter, so clearing, filling or sorting it here
     * changes what the adapter shows once it is notified.
     */
    private List<ContactModel> listData = new ArrayList<>();
    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    private Gson gson = new Gson();
    private View headerView;
    private View followLayout, clerkLayout;
    private View shopListLayout;
    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.text_view)
    TextView textView;
    @Bind(R.id.side_bar)
    SideBar sideBar;
    @Bind(R.id.title)
    TextView titleView;
    private SortAdapter sortAdapter;
    /**
     * The request code used by every header entry; onActivityResult only forwards results that
     * carry it.
     */
    public static final int SEND_VISIT_CARD = 212;
    /**
     * Any message refreshes the adapter; resortList posts here so the redraw happens on the thread
     * that created the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sortAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adduser_card);
        initView();
        initData();
        loadData();
    }
    private void initView() {
        titleView.setText(R.string.select_user);
        // Picks the header. For example, id 500 gets the shop header with separate follow and
        // clerk entries, while id 10000 or id 200000 gets the plain header, where the whole view
        // opens the follow picker.
        if (UserConstant.getCurrentUserInfo().getId() <= 100000 && UserConstant.getCurrentUserInfo().getId() != 10000) {
            headerView = LayoutInflater.from(this).inflate(R.layout.contact_header_shop, null);
            followLayout = headerView.findViewById(R.id.follow_layout);
            clerkLayout = headerView.findViewById(R.id.clerk_layout);
            shopListLayout = headerView.findViewById(R.id.shop_list_layout);
            shopListLayout.setVisibility(View.GONE);
            followLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddUserCardActivity.this, AddFollowCardActivity.class);
                    startActivityForResult(intent, SEND_VISIT_CARD);
                }
            });
            clerkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddUserCardActivity.this, AddFollowAssistantCardActivity.class);
                    startActivityForResult(intent, SEND_VISIT_CARD);
                }
            });
        } else {
            headerView = LayoutInflater.from(this).inflate(R.layout.contact_header, null);
            shopListLayout = headerView.findViewById(R.id.shop_list_layout);
            shopListLayout.setVisibility(View.GONE);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AddUserCardActivity.this, AddFollowCardActivity.class);
                    startActivityForResult(intent,SEND_VISIT_CARD);
                }
            });
        }
        // The header is added before setAdapter, which older Android versions require.
        listView.addHeaderView(headerView);
        sortAdapter = new SortAdapter(this, listData);
        sideBar.setTextView(textView);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter index excludes the header, so the header count is added. For
                // example, if the first "C" contact is at index 4 and there is one header, the
                // list scrolls to position 5.
                int position = sortAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position + listView.getHeaderViewsCount());
                }
            }
        });
        listView.setAdapter(sortAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled pickers do nothing. Without a connection only a toast is shown and the
        // activity stays open.
        if (resultCode == RESULT_OK) {
            // 检查网络是否已连接
            if (!AndUtil.isNetConnected(this)) {
                ToastUtil.showToastShort(this, R.string.net_error);
            } else {
                // 执行发送名片的操作
                switch (requestCode) {
                    case SEND_VISIT_CARD: {
                        // The picked user is passed through unchanged under the same "user_info"
                        // key.
                        final UserInfoModel userInfoModelCard = (UserInfoModel) data
                                .getSerializableExtra("user_info");
                        Intent intent = new Intent();
                        intent.putExtra("user_info", userInfoModelCard);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }
    @OnClick(R.id.back)
    public void back() {
        finish();
    }
    private void initData() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }
    /**
     * Stored contacts fill the list first so something shows while the network request is pending.
     */
    private void loadData() {
        listData.clear();
        List<ContactModel> list = ContactManager.getContacts();
        listData.addAll(list);
        resortList();
        loadFromNet();
    }

    /**
     * 从网络加载数据
     */
    private void loadFromNet() {
        // The request is keyed by the current user's id; the callback is the only place the list
        // is replaced with server data.
        NetClientAPI.getContact(UserConstant.getCurrentUserInfo().getId(), new Callback<GetContactResponse>() {

            @Override
            public void success(GetContactResponse getContactResponse, Response response) {
                // Only code 0 is applied. The visible list and the stored contacts are then both
                // replaced by the server list, and a null contact list leaves the screen empty.
                if(getContactResponse.getCode() == 0) {
                    List<ContactModel> contacts = getContactResponse.getResult().getContact();
                    listData.clear();
                    if (contacts != null) {
                        listData.addAll(contacts);
                    }
                    ContactManager.delContacts();
                    ContactManager.addContacts(contacts);
                    resortList();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the list from storage stays as it is.
                error.printStackTrace();
            }
        });
    }

    private void resortList() {
        // An empty list still posts a refresh so rows from an earlier load disappear.
        if (listData == null || listData.size() == 0) {

            handler.sendEmptyMessage(0);
            return;
        }
        for (int i = 0; i < listData.size(); i++) {
            // A blank nickname is replaced first, so every contact gets a letter; the replacement
            // is also the name shown in the row.
            if (listData.get(i).getNick_name() == null || listData.get(i).getNick_name().equals("")) {
                listData.get(i).setNick_name("unknow");
            }
            String pinyin = characterParser.getSelling(listData.get(i).getNick_name());
            String sort = "#";
            // For example, if getSelling returns "bob" the letter is "B", while "9lives" or an
            // empty result gives "#".
            if (!TextUtils.isEmpty(pinyin)) {
                sort = pinyin.substring(0, 1).toUpperCase();
            }

            if (sort.matches("[A-Z]")) {
                listData.get(i).setSortLetters(sort.toUpperCase());
            } else {
                listData.get(i).setSortLetters("#");
            }
        }

        // Labels in getView mark the first index of each letter, so contacts sharing a letter must
        // end up next to each other after this sort.
        Collections.sort(listData, pinyinComparator);
        handler.sendEmptyMessage(0);
    }



    /**
     * Caches a row's child views in its tag so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        RoundRectImageView headImage;
        TextView name, textAge;
        View ageBg;
        ImageView imgGender;
        TextView label;
        ImageView textDial;
        View userBg;
        View vipView;
    }
    public class SortAdapter extends BaseAdapter implements SectionIndexer {

        private Context context;
        private List<ContactModel> users;
        private LayoutInflater inflater;
        /**
         * Holds only the holder of the row most recently bound.
         */
        private ViewHolder viewHolder;

        public SortAdapter(Context context, List<ContactModel> users) {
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
            return users.get(i).getId();
        }

        @Override
        public View getView(final int i, View contentView, ViewGroup viewGroup) {

            // A new row is inflated and its holder built only when there is no recycled view to
            // reuse.
            if (contentView == null) {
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

            Glide.with(context).load(users.get(i).getAvatar()).placeholder(R.mipmap.picture_load).centerCrop().into(viewHolder.headImage);
            viewHolder.name.setText(users.get(i).getNick_name());
            // Both branches set colour and typeface because a recycled row keeps the previous
            // contact's styling. For example, id 99999 is red and bold, and id 100000 is normal.
            if (users.get(i).getId() < 100000) {
                viewHolder.name.setTextColor(context.getResources().getColor(R.color.cm_red));
                viewHolder.name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                viewHolder.name.setTextColor(context.getResources().getColor(R.color.cm_text_color));
                viewHolder.name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            // A null birthday and any exception from getAge both show "18".
            try {
                if (users.get(i).getBirthday() == null) {
                    viewHolder.textAge.setText("18");
                } else {
                    viewHolder.textAge.setText(AppUtil.getAge(users.get(i).getBirthday()) + "");
                }
            } catch (Exception e) {
                viewHolder.textAge.setText(18 + "");
            }

            // Gender 0 selects the boy drawables; any other value selects the girl ones.
            viewHolder.ageBg.setBackgroundResource(users.get(i).getGender() == 0 ? R.drawable.cm_home_gender_boy : R.drawable.cm_home_gender_girl);
            viewHolder.imgGender.setImageResource(users.get(i).getGender() == 0 ? R.mipmap.homepage_profile_boy : R.mipmap.homepage_profile_girl);
            final ContactModel contactModel = users.get(i);
            // Serialising to JSON and back copies the fields whose JSON names the two models share
            // into a UserInfoModel; fields with no counterpart are left out.
            final UserInfoModel userInfoModel = gson.fromJson(gson.toJson(contactModel),UserInfoModel.class);
            viewHolder.textDial.setVisibility(View.GONE);
            // Tapping the row returns this contact in the same shape the pickers return.
            viewHolder.userBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("user_info",userInfoModel);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            // 根据position获取分类的首字母的Char ascii值
            int section = getSectionForPosition(i);
            // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if (i == getPositionForSection(section)) {
                // For example, with sorted letters A, A, B, the rows at index 0 and 2 show a label
                // and the row at index 1 hides it.
                viewHolder.label.setText(users.get(i).getSortLetters());
                viewHolder.label.setVisibility(View.VISIBLE);
            } else {
                viewHolder.label.setVisibility(View.GONE);
            }
            // A negative is_vip shows the badge; zero or positive hides it.
            if (users.get(i).getIs_vip() < 0) {
                viewHolder.vipView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vipView.setVisibility(View.GONE);
            }
            return contentView;
        }

        @Override
        public Object[] getSections() {
            // No section objects are supplied; the side bar calls getPositionForSection directly
            // with a letter's char code.
            return new Object[0];
        }

        @Override
        public int getSectionForPosition(int position) {
            // The section is the char code of the contact's sort letter, so "B" gives 66.
            return users.get(position).getSortLetters().charAt(0);
        }

        @Override
        public int getPositionForSection(int section) {
            // A linear scan returns the first index whose letter matches, or -1 when none does;
            // the side-bar listener skips scrolling on -1.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = users.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

        private String getAlpha(String str) {
            // Takes the first character after trimming and uppercases it. For example, " ann"
            // gives "A" and "张" gives "#".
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
