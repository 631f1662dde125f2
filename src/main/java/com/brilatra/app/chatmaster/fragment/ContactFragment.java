/*
 * Shows the current user's contacts as a list grouped by letter, with a letter side bar and a
 * header of shortcut rows that open other screens. Each onResume fills the shared listData from
 * the local contact store, sorts it and refreshes the list, then requests the server list. A
 * successful reply replaces both listData and the stored contacts and sorts again. resortList
 * gives each contact a sort letter before sorting, and SortAdapter uses those letters both for
 * section labels and for side bar jumps. Rows carry listeners for a voice call, the profile, the
 * message screen and a long-press delete that removes the contact on the server, in local storage
 * and in the list.
 */
package com.brilatra.app.chatmaster.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.app.core.fragment.BaseFragment;
import com.android.app.core.util.CharacterParser;
import com.android.app.core.util.ToastUtil;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.activity.contact.CowBoyShopListActivity;
import com.brilatra.app.chatmaster.activity.contact.FavoriteActivity;
import com.brilatra.app.chatmaster.activity.contact.MyAssistantActivity;
import com.brilatra.app.chatmaster.activity.media.VoiceCallActivity;
import com.brilatra.app.chatmaster.adapter.PinyinComparator;
import com.brilatra.app.chatmaster.db.ContactModel;
import com.brilatra.app.chatmaster.db.DataBaseHelper;
import com.brilatra.app.chatmaster.db.manager.ContactManager;
import com.brilatra.app.chatmaster.db.manager.FavoriteManager;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;
import com.brilatra.app.chatmaster.net.response.GetContactResponse;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.UIDialogUtil;
import com.brilatra.app.chatmaster.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContactFragment extends BaseFragment {

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private View headerView;
    private SortAdapter sortAdapter;
    private TextView textView;
    private SideBar sideBar;
    private View followLayout;
    private View shopListLayout;
    private View clerkLayout;
    /**
     * The one list read by both the fragment and SortAdapter. It is cleared and refilled in place,
     * so the adapter keeps seeing the same object.
     */
    private List<ContactModel> listData = new ArrayList<>();
    /**
     * Fetched in initData only when none is held, and closed and cleared in onDestroy.
     */
    private DataBaseHelper dbHelper = null;

    private ListView listView;

    private Gson gson = new Gson();

    /**
     * Shared by getView, which overwrites it for each row it binds, either with a new holder or
     * with the recycled row's tag.
     */
    ViewHolder viewHolder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the inherited view field before initView runs, because initView looks up every
        // widget through it.
        view = inflater.inflate(R.layout.fragment_contact, container, false);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is rebuilt from local storage and then fetched again
        // from the server each time the fragment returns to the foreground.
        initData();
        loadData();

    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.list_view);

        // Current-user ids of at most 100000, except 10000, get the header with an extra assistant
        // row. All others get the header with only the favorites and shop list rows.
        if (UserConstant.getCurrentUserInfo().getId() <= 100000 && UserConstant.getCurrentUserInfo().getId() != 10000) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_header_shop, null);

            followLayout = headerView.findViewById(R.id.follow_layout);
            clerkLayout = headerView.findViewById(R.id.clerk_layout);

            shopListLayout = headerView.findViewById(R.id.shop_list_layout);

            followLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgent.onEvent(getActivity(), "niming_tofavorite");

                    Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                    startActivity(intent);
                }
            });

            clerkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the same analytics event as the favorites row before opening the
                    // assistant screen.
                    TCAgent.onEvent(getActivity(), "niming_tofavorite");

                    Intent intent = new Intent(getActivity(), MyAssistantActivity.class);
                    startActivity(intent);
                }
            });

            shopListLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CowBoyShopListActivity.class);
                    startActivity(intent);
                }
            });

        } else {

            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_header, null);
            shopListLayout = headerView.findViewById(R.id.shop_list_layout);
            followLayout = headerView.findViewById(R.id.follow_layout);
            followLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TCAgent.onEvent(getActivity(), "niming_tofavorite");

                    Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                    startActivity(intent);
                }
            });

            shopListLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CowBoyShopListActivity.class);
                    startActivity(intent);
                }
            });
        }





        // The header is added before setAdapter, which ListView on older Android versions
        // requires. It shifts every list position by one, hence the offset in the side bar
        // listener.
        listView.addHeaderView(headerView);

        textView = (TextView) view.findViewById(R.id.text_view);
        sideBar = (SideBar) view.findViewById(R.id.side_bar);

        sortAdapter = new SortAdapter(getActivity(), listData);
        // The side bar shows the touched letter in this text view.
        sideBar.setTextView(textView);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            // Section numbers are the character codes of the sort letters, so the touched letter's
            // first char looks up the first row in that group. -1 means no contact has that
            // letter, and the list stays where it is. The list's positions count the header too.
            @Override
            public void onTouchingLetterChanged(String letter) {
                int position = sortAdapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    listView.setSelection(position + listView.getHeaderViewsCount());
                }
            }
        });

        listView.setAdapter(sortAdapter);

    }

    private void initData() {
        // Parser and comparator are recreated on each resume, while the database helper is reused
        // once obtained.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        if (dbHelper == null) {
            dbHelper = DataBaseHelper.getHelper(getActivity());
        }
    }

    private void loadData() {
        // Cleared in place rather than replaced, so the adapter, which holds this same list, sees
        // the new contents.
        listData.clear();
        List<ContactModel> list = ContactManager.getContacts();
        listData.addAll(list);

        resortList();

        // The request starts after the stored contacts are already sorted and shown, so the screen
        // has data while waiting.
        loadFromNet();
    }

    /**
     * Re-enables the view passed as the message object. DialListener posts to it with a 3000 ms
     * delay.
     */
    private Handler enableHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            View view = (View) msg.obj;
            view.setEnabled(true);
        }
    };

    private void loadFromNet() {
        NetClientAPI.getContact(UserConstant.getCurrentUserInfo().getId(), new Callback<GetContactResponse>() {
            @Override
            public void success(GetContactResponse getContactResponse, Response response) {

                // Only code 0 replaces data. Other codes and request failures leave the stored
                // list on screen.
                if (getContactResponse.getCode() == 0) {
                    List<ContactModel> contacts = getContactResponse.getResult().getContact();
                    // When the reply holds no contact list, listData stays empty and the refresh
                    // shows no rows.
                    listData.clear();
                    if (contacts != null)
                        listData.addAll(contacts);
                    // The local store is wiped and refilled with the server list, so the next
                    // resume starts from this reply.
                    ContactManager.delContacts();
                    ContactManager.addContacts(contacts);
                    resortList();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }

        });
    }

    private void resortList() {
        // With no contacts there is nothing to sort, but the adapter is still refreshed so that
        // removed rows disappear.
        if (listData == null || listData.size() == 0) {
            handler.sendEmptyMessage(0);
            return;
        }
        for (int i = 0; i < listData.size(); i++) {
            // A null or empty nick name is replaced with "unknow" in the model itself. That text
            // is then what the row shows and what is sorted.
            if (listData.get(i).getNick_name() == null || listData.get(i).getNick_name().equals("")) {
                listData.get(i).setNick_name("unknow");
            }
            // The name is converted by CharacterParser and only the first character of the result
            // counts. For example, a result starting with "m" yields "M", while one starting with
            // a digit or symbol, or an empty result, yields "#".
            String pinyin = characterParser.getSelling(listData.get(i).getNick_name());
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

        // PinyinComparator orders the list using the sort letters set above. The refresh comes
        // after the sort, so rows and section labels match.
        Collections.sort(listData, pinyinComparator);
        handler.sendEmptyMessage(0);
    }

    /**
     * Every list change reaches the screen through this handler, which only notifies the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sortAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Binds contact rows and implements SectionIndexer, using the sort letter's character code as
     * the section number. getSections is empty, so only the two position lookups are used, by
     * getView and by the side bar.
     */
    private class SortAdapter extends BaseAdapter implements SectionIndexer {
        private Context context;
        private List<ContactModel> users = null;
        private LayoutInflater inflater;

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
            // The contact id serves as the row id.
            return users.get(i).getId();
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // users and listData are the same list object, so indexing either gives the same
            // contact.
            LogUtil.d("" + listData.get(i).toString());
            // A new row creates a holder and stores it as the tag, and a recycled row reads it
            // back. This way findViewById runs once per row view.
            if (view == null) {
                view = inflater.inflate(R.layout.contact_item, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.headImage = (RoundRectImageView) view.findViewById(R.id.head_image);
                viewHolder.name = (TextView) view.findViewById(R.id.nick_name);
                viewHolder.textAge = (TextView) view.findViewById(R.id.age);
                viewHolder.textDial = (ImageView) view.findViewById(R.id.dial);
                viewHolder.imgGender = (ImageView) view.findViewById(R.id.gender);
                viewHolder.label = (TextView) view.findViewById(R.id.label);
                viewHolder.userBg = view.findViewById(R.id.user_bg);
                viewHolder.ageBg = view.findViewById(R.id.age_sex_bg);

                viewHolder.headImage.setRectAdius(10);

                viewHolder.vipView = view.findViewById(R.id.vip);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Glide shows the placeholder while the avatar loads and center-crops the result into
            // the rounded image.
            Glide.with(context).load(users.get(i).getAvatar())
                                   .placeholder(R.mipmap.kd_general_headportrait_140_140)
                                   .centerCrop()
                                   .into(viewHolder.headImage);
            viewHolder.name.setText(users.get(i).getNick_name());

            // Ids below 100000 get a red bold name, and all others the normal color and weight.
            // Both branches set both properties because a recycled row may come from the other
            // kind.
            if (listData.get(i).getId() < 100000) {
                viewHolder.name.setTextColor(getResources().getColor(R.color.cm_red));
                viewHolder.name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                viewHolder.name.setTextColor(getResources().getColor(R.color.cm_text_color));
                viewHolder.name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            // A null birthday, or any exception from the age computation, shows 18.
            try {
                if (users.get(i).getBirthday() == null) {
                    viewHolder.textAge.setText("18"); // 默认值
                } else {
                    viewHolder.textAge.setText("" + AppUtil.getAge(users.get(i).getBirthday()));
                }
            } catch (Exception e) {
                viewHolder.textAge.setText("18"); // 默认值
            }
            // Gender 0 selects the boy background and icon; any other value selects the girl ones.
            viewHolder.ageBg.setBackgroundResource(users.get(i).getGender() == 0 ? R.drawable.cm_home_gender_boy : R.drawable.cm_home_gender_girl);

            viewHolder.imgGender.setImageResource(users.get(i).getGender() == 0 ? R.mipmap.homepage_profile_boy : R.mipmap.homepage_profile_girl);

            // 电话
            ContactModel contactModel = users.get(i);
            // The contact becomes a UserInfoModel through a Gson round trip, so fields with
            // matching JSON names carry over. All four listeners get this converted object.
            UserInfoModel userInfoModel = gson.fromJson(gson.toJson(contactModel), UserInfoModel.class);
            viewHolder.textDial.setOnClickListener(new DialListener(userInfoModel));
            viewHolder.headImage.setOnClickListener(new UserInfoListener(userInfoModel));
            viewHolder.userBg.setOnClickListener(new MsgListener(userInfoModel));
            viewHolder.userBg.setOnLongClickListener(new LongclickListener(userInfoModel, i));

            // The label shows only on the first row of its letter group. For sorted letters A, A,
            // B: row 1's section is 'A', whose first row is 0, so row 1 hides the label while rows
            // 0 and 2 show it.
            int section = getSectionForPosition(i);
            if (i == getPositionForSection(section)) {
                viewHolder.label.setText(users.get(i).getSortLetters());
                viewHolder.label.setVisibility(View.VISIBLE);
            } else {
                viewHolder.label.setVisibility(View.GONE);
            }
            // A negative is_vip shows the VIP mark, and zero or positive hides it. Both branches
            // set visibility because rows are recycled.
            if (users.get(i).getIs_vip() < 0) {
                viewHolder.vipView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vipView.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Starts a voice call with the bound contact unless VoiceCallActivity reports it is
         * already in use, in which case a toast is shown.
         */
        private class DialListener implements View.OnClickListener {

            private UserInfoModel userInfoModel;

            public DialListener(UserInfoModel userInfoModel) {
                this.userInfoModel = userInfoModel;
            }

            @Override
            public void onClick(View v) {

                TCAgent.onEvent(getActivity(), "niming_tovoicecall");

                if (VoiceCallActivity.activityIsUsing) {
                    ToastUtil.showToastShort(getActivity(), R.string.voice_is_using);
                } else {
                    Message msg = new Message();
                    msg.obj = v;
                    // The button is disabled and re-enabled 3000 ms later through enableHandler,
                    // so further taps in that window start no more calls.
                    v.setEnabled(false);
                    enableHandler.sendMessageDelayed(msg,3000);

                    AppUtil.callVoiceActivity(getActivity(), userInfoModel, 100);
                }
            }
        }

        /**
         * Opens the profile screen for the row's contact after logging an analytics event.
         */
        private class UserInfoListener implements View.OnClickListener {

            private UserInfoModel userInfoModel;

            public UserInfoListener(UserInfoModel userInfoModel) {
                this.userInfoModel = userInfoModel;
            }

            @Override
            public void onClick(View view) {
                TCAgent.onEvent(getActivity(), "niming_touserinfo");

                ActivityHelper.toUserInfoActivity(getActivity(), userInfoModel);
            }
        }

        /**
         * Opens the message screen for the row's contact with the fixed arguments 1000, 100 and
         * 0L, after logging an analytics event.
         */
        private class MsgListener implements View.OnClickListener {

            private UserInfoModel userInfoModel;

            public MsgListener(UserInfoModel userInfoModel) {
                this.userInfoModel = userInfoModel;
            }

            @Override
            public void onClick(View view) {

                TCAgent.onEvent(getActivity(), "niming_toallmessage");

                ActivityHelper.toAllMessageActivity(getActivity(), userInfoModel, 1000, 100, 0L);
            }
        }

        // 删除
        private class LongclickListener implements View.OnLongClickListener {

            private UserInfoModel userInfoModel;
            private int position;

            public LongclickListener(UserInfoModel userInfoModel, int position) {
                this.userInfoModel = userInfoModel;
                this.position = position;
            }

            /**
             * Opens a delete confirmation and returns true, so the long press is consumed and no
             * click follows.
             */
            @Override
            public boolean onLongClick(View view) {

                UIDialogUtil.showDeleteConfirm(getActivity(), new UIDialogUtil.DialogCallback() {
                    @Override
                    public void call(View v, Object o) {
                        // The callback's object is the chosen option index. Only index 0 deletes;
                        // any other index does nothing.
                        int pos = (int) o;
                        switch (pos) {
                            case 0:
                                // The server call takes the ids as a JSON array, here holding only
                                // this contact's id, such as [12345].
                                List<Long> list = new ArrayList<Long>();
                                list.add(userInfoModel.getId() );
                                Gson gson = new Gson();
                                String json = gson.toJson(list);
                                LogUtil.d("json:"+json);
                                NetClientAPI.delFollow(UserConstant.getCurrentUserInfo().getId(), json, new Callback<BaseResponse>() {
                                    @Override
                                    public void success(BaseResponse baseResponse, Response response) {
                                        // A null response does nothing. Code 0 removes the contact
                                        // from local contacts, local favorites and listData; any
                                        // other code shows the failure toast.
                                        if (baseResponse != null) {
                                            if (baseResponse.getCode() == 0) {
                                                ContactManager.deleteContact(userInfoModel.getId());
                                                FavoriteManager.delFavoriteByUid(userInfoModel.getId());
                                                ToastUtil.showToastLong(getActivity(), R.string.del_contact_success);
                                                for (int k = 0; k < listData.size(); k++) {
                                                    // Removes the row whose contact id matches the
                                                    // deleted contact.
                                                    if (listData.get(k).getId() == userInfoModel.getId()) {
                                                        listData.remove(k);
                                                        // Stops at the first matching row, so only one row
                                                        // is removed.
                                                        break;
                                                    }
                                                }
                                                handler.sendEmptyMessage(0);
                                            } else
                                                ToastUtil.showToastLong(getActivity(), R.string.del_contact_fail);

                                        }

                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        error.printStackTrace();
                                        // A network failure shows the same failure toast and
                                        // leaves every copy of the contact in place.
                                        ToastUtil.showToastLong(getActivity(), R.string.del_contact_fail);
                                    }
                                });
                                break;

                        }
                    }
                });

                return true;
            }
        }

        @Override
        public Object[] getSections() {
            // No section objects are offered; positions are found directly from character codes
            // instead.
            return new Object[0];
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the character code of the row's first sort letter, for example 65 for 'A'
            // and 35 for '#'.
            return users.get(position).getSortLetters().charAt(0);
        }

        @Override
        public int getPositionForSection(int section) {
            // Scans from the top and returns the first row whose sort letter matches, or -1 when
            // none does. Because the list is sorted, that row starts its group.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = users.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Returns the uppercased first character of the trimmed string when it is A to Z, and "#"
         * otherwise. This is the same rule resortList applies.
         */
        private String getAlpha(String str) {
            String sortStr = str.trim().substring(0, 1).toUpperCase();
            if (sortStr.matches("[A-Z]")) {
                return sortStr;
            } else {
                return "#";
            }
        }


    }

    /**
     * Holds a row's child views, so getView looks them up only once per inflated row.
     */
    private static class ViewHolder {

        RoundRectImageView headImage;

        TextView name;
        TextView textAge;
        ImageView imgGender;
        ImageView textDial;
        TextView label;
        View userBg;
        View ageBg;
        View vipView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing and nulling the helper means a later initData fetches a new one.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

}
