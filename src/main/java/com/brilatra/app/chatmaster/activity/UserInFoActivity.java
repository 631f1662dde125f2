/*
 * Shows a user profile, either the signed-in user's own or another user's, chosen by the FLAG
 * extra. Each onResume draws any model already at hand, then refreshes it through loadUser, whose
 * callback hands off to handler to redraw. Audio callbacks update the model's voice state and post
 * 101 so the play icon follows playback. Replacing the avatar runs camera or album, a crop with
 * request code 13, then an upload whose result arrives in myHander.
 */
package com.brilatra.app.chatmaster.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.AndUtil;
import com.android.app.core.util.ToastUtil;
import com.android.app.core.widget.GridSpacingItemDecoration;
import com.android.app.core.widget.RoundRectImageView;
import com.android.app.core.widget.tagview.TagView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.person.EditMyInfoActivity;
import com.brilatra.app.chatmaster.adapter.UserInfoBottomGridAdapter;
import com.brilatra.app.chatmaster.adapter.UserInfoGridImageAdapter;
import com.brilatra.app.chatmaster.adapter.UserInfoGroupAdapter;
import com.brilatra.app.chatmaster.adapter.UserInfoImageAdapter;
import com.brilatra.app.chatmaster.db.FavoriteModel;
import com.brilatra.app.chatmaster.db.manager.BlackListManager;
import com.brilatra.app.chatmaster.db.manager.ContactManager;
import com.brilatra.app.chatmaster.db.manager.FavoriteManager;
import com.brilatra.app.chatmaster.model.RelationState;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;
import com.brilatra.app.chatmaster.net.response.UserGetResponse;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.CameraUtil;
import com.brilatra.app.chatmaster.util.DialogUtil;
import com.brilatra.app.chatmaster.util.MyAudioManager;
import com.brilatra.app.chatmaster.util.UIDialogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserInFoActivity extends BaseActivity implements MyAudioManager.PlayingListener {

    /**
     * Values of the FLAG extra: DEFAULT shows the signed-in user's profile with the edit menu, and
     * USER shows the profile from the intent with the report and blacklist actions.
     */
    public final static int DEFAULT = 0;
    public final static int USER = 1;

    /**
     * Intent extra keys read by onCreate, initView and clickLoad; a caller starting this screen
     * must use these same keys.
     */
    public static String FLAG = "show_flag";
    public static String DATA = "show_data";
    public static String USERID = "user_id";
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;

    @Bind(R.id.constellation)
    TextView textConstellation;
    @Bind(R.id.location)
    TextView textLocation;
    @Bind(R.id.sex_img)
    ImageView imgGender;
    @Bind(R.id.app_code)
    TextView textAppcode;
    @Bind(R.id.my_slogan)
    TextView textSlogan;
    @Bind(R.id.tag_group)
    TagView tagGroup;
    @Bind(R.id.my_voice_time)
    TextView textVoiceTime;
    @Bind(R.id.my_emotion)
    TextView textEmotion;
    @Bind(R.id.nick_name)
    TextView textNick;

    @Bind(R.id.age_sex_bg)
    View ageViewBg;
    @Bind(R.id.age)
    TextView ageView;

    @Bind(R.id.vip)
    TextView vipPriceView;

    @Bind(R.id.isloading)
    ProgressBar loadingBar;

    @Bind(R.id.no_data)
    View noData;

    @Bind(R.id.price)
    TextView price;
    @Bind(R.id.bottom_grid)
    GridView bottomGrid;
    private UserInfoBottomGridAdapter bottomGridAdapter;

    @Bind(R.id.voice_text)
    TextView voiceText;
    @Bind(R.id.edit_voice)
    View voiceView;

    @Bind(R.id.head_image)
    RoundRectImageView headImage;
    @Bind(R.id.head_bg)
    RoundRectImageView headBg;

    @Bind(R.id.my_profession)
    TextView professionText;

    private PopupWindow popupWindow;

    @Bind(R.id.collect_layout)
    CollapsingToolbarLayout collapsingToolbarLayout;

    GridSpacingItemDecoration itemDecoration;

    /**
     * Read again from the intent on every initView, and set to DEFAULT by initData whenever the
     * shown profile's id equals the signed-in user's id.
     */
    private int flag = DEFAULT;//默认是自己的资料
    /**
     * Starts as the intent's model or the current user, and is replaced by the server copy in
     * loadUser's callback. The audio callbacks also store the playback state on it, and the
     * handler reads that state back.
     */
    private UserInfoModel userInfoModel = null;
    private long userId;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.voice_state)
    ImageView imageVoiceState;

    private AnimationDrawable animationDrawable;
    private MyAudioManager audioManager;
    private int spanCount = 4;
    /**
     * Pixel gap computed from 4 dp (spanCount doubles as the dp value); used for the recycler's
     * item decoration and the photo grid's horizontal and vertical spacing.
     */
    private int spacing = AndUtil.dip2px(MyApplication.appContext, spanCount);

    @Bind(R.id.my_grid_view)
    GridView gridView;

    /**
     * Holds a default RelationState until the server replies. Type 1 counts as an established
     * relation (friend actions, dialing, message source 1000), and types 3 and 4 block actions in
     * isForbiden.
     */
    private RelationState relationState = new RelationState();

    private UserInfoImageAdapter adapter;

    private UserInfoGridImageAdapter imageAdapter;
    private UserInfoGroupAdapter groupAdapter;


    /**
     * Runs work on the main thread once a callback has finished. 1 redraws after a successful
     * load, 0 rebuilds the bottom bar after a follow change, and 100 re-enables dialing after the
     * cooldown. 101 syncs the voice icon with the model's voice state, and 2 shows the empty state
     * only if no model was ever loaded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    noData.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    initData();
                    break;
                case 0:
                    initBotttomGrid();
                    break;
                case 100:
                    canDial = true;
                    break;
                case 101:
                    // Only state 2 shows the animation; states 0 and 1 stop and drop any running
                    // animation before showing a static icon, so no stale animation keeps running
                    // behind it.
                    switch (userInfoModel.getVoiceState()) {
                        case 0://未播放
                            imageVoiceState.setImageResource(R.mipmap.kd_found_voice);
                            if (animationDrawable != null) {
                                if (animationDrawable.isRunning()) {
                                    animationDrawable.stop();
                                }
                                animationDrawable = null;
                            }
                            break;
                        case 1://加载中
                            imageVoiceState.setImageResource(R.mipmap.kd_found_voice_loading);
                            if (animationDrawable != null) {
                                if (animationDrawable.isRunning()) {
                                    animationDrawable.stop();
                                }
                                animationDrawable = null;
                            }
                            break;
                        case 2://播放中
                            imageVoiceState.setImageResource(R.drawable.voice_anima);
                            // The animation is read back from the ImageView because
                            // setImageResource creates the drawable; keeping it lets later states
                            // and onDestroy stop it.
                            animationDrawable = (AnimationDrawable) imageVoiceState.getDrawable();
                            animationDrawable.start();
                            break;
                    }
                    break;
                case 2://显示暂无数据
                    if (userInfoModel == null) {
                        noData.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    /**
     * Cleared by startVoice and set back by handler message 100, three seconds later.
     */
    private boolean canDial = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_v2);
        // Four columns match spanCount, so the spacing decoration lines up with the grid layout.
        gridLayoutManager = new GridLayoutManager(this, 4);
        itemDecoration = new GridSpacingItemDecoration(spanCount, spacing, false);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(gridLayoutManager);
        try {
            // A missing USERID extra yields -1, and the catch also falls back to -1 if reading the
            // extra throws.
            userId = getIntent().getLongExtra(USERID, -1);
        } catch (Exception e) {
            e.printStackTrace();
            userId = -1;
        }
        // The background ring's corner radius is 3 dp larger than the avatar's (40 against 37), so
        // a rim of the background shows around the picture.
        headBg.setRectAdius(AndUtil.dip2px(this, 40));
        headImage.setRectAdius(AndUtil.dip2px(this, 37));

        // The toolbar must become the action bar before getSupportActionBar below, which otherwise
        // has nothing to return for the up arrow.
        setSupportActionBar(toolbar);
        setTheme(R.style.ToolbarTheme);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // In DEFAULT mode any item opens the editor. In USER mode only report and black do
        // anything. Every click is reported as handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (flag) {
                    case DEFAULT:
                        toUserInfoDetai();
                        break;
                    case USER:
                        switch (item.getItemId()) {
                            case R.id.report:
                                reportUser();
                                return true;
                            case R.id.black:
                                addToBlackList();
                                return true;
                        }
                        break;
                }

                return true;
            }
        });


        collapsingToolbarLayout.setTitle("");
        //通过CollapsingToolbarLayout修改字体颜色
        collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);//设置还没收缩时状态下字体颜色
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.GREEN);//设置收缩后Toolbar上字体的颜色

        // Restores the camera and crop URIs, so a crop or upload result that arrives after the
        // activity was recreated can still find its files.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            outUri = savedInstanceState.getParcelable("outUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putParcelable("outUri", outUri);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Viewing one's own id, even in USER mode, gives the edit menu, which matches initData
        // switching flag to DEFAULT for the same case.
        switch (flag) {
            case DEFAULT:
                getMenuInflater().inflate(R.menu.userinfo_menu_edit, menu);
                break;
            case USER:
                if (userId == UserConstant.getCurrentUserInfo().getId()) {
                    getMenuInflater().inflate(R.menu.userinfo_menu_edit, menu);
                } else {
                    getMenuInflater().inflate(R.menu.userinfo_menu, menu);
                }
                break;
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume refreshes the profile after the user comes back from the
        // editor, chat or photo screens.
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground; the stop callback then resets the
        // voice icon through message 101.
        if (audioManager != null && audioManager.isPlaying()) {
            audioManager.stopPlaying();
        }
    }

    /**
     * The intent model is read first, but DEFAULT mode replaces it with the signed-in user's info.
     * With a model present the screen is drawn at once and then refreshed. Without one, only the
     * voice row is reset, and loadUser turns the progress bar back on after it is hidden here.
     */
    private void initView() {
        flag = getIntent().getIntExtra(FLAG, DEFAULT);
        userInfoModel = (UserInfoModel) getIntent().getSerializableExtra(DATA);

        switch (flag) {
            case DEFAULT:
                userInfoModel = UserConstant.getCurrentUserInfo();
                break;
        }
        if (userInfoModel != null) {
            // userId is taken from the model, so the -1 from onCreate lasts only when neither the
            // intent nor the current user supplies one.
            userId = userInfoModel.getId();
            initData();
        } else {
            voiceView.setVisibility(View.GONE);
            voiceText.setText("0\"");
        }
        noData.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        loadUser(userId);
        tagGroup.setPadding(0, AndUtil.dip2px(this, 15), 0, 0);
    }

    /**
     * Plays only the first voice clip, and a tap while it is playing stops it. The manager is
     * created lazily with this activity as its listener, so every state change comes back through
     * the PlayingListener methods at the end of the class.
     */
    @OnClick(R.id.voice_play)
    public void playVoice() {
        if (userInfoModel.getVoices() == null || userInfoModel.getVoices().size() <= 0) {
            return;
        }
        if (audioManager == null) {
            audioManager = MyAudioManager.getIntance(UserInFoActivity.this, this);
        }
        if (audioManager != null && audioManager.isPlaying()) {
            audioManager.stopPlaying();
        } else {
            audioManager.startPlayingVoiceByCache(userInfoModel.getVoices().get(0).getUrl());
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback and any running animation, and closes the loading dialog, so none of them
        // outlive the activity.
        super.onDestroy();
        try {
            if (audioManager != null) {
                if (audioManager.isPlaying()) {
                    audioManager.stopPlaying();
                }
                audioManager = null;
            }
            if (animationDrawable != null) {
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                animationDrawable = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Fills the whole screen from userInfoModel; it returns early with no model or when the
     * activity is finishing, so no images load into a closing screen.
     */
    private void initData() {
        if (userInfoModel == null || isFinishing()) {
            return;
        }
        Glide.with(this).load(userInfoModel.getAvatar()).placeholder(R.mipmap.kd_general_headportrait_140_140).centerCrop().into(headImage);
        // One cell's height is the screen width minus 25 dp, divided among four columns; a 1080 px
        // screen at density 3 gives (1080 - 75) / 4 = 251 px.
        recyclerViewHeight = (AndUtil.getScreenMetrics(MyApplication.appContext).x - AndUtil.dip2px(MyApplication.appContext, 25)) / 4;
        // The grid grows by rows of four: 1–4 photos take one row, 5–8 take two rows plus 5 dp,
        // and 9–12 take three rows plus 10 dp. At 251 px, 6 photos give 502 + 15 = 517 px. An
        // empty list wraps its content, and 13 or more keep the previous height.
        if (userInfoModel.getPhoto() != null) {
            if (userInfoModel.getPhoto().size() == 0) {
                recyclerViewHeight = recyclerViewHeight + AndUtil.dip2px(MyApplication.appContext, 5);
                ViewGroup.LayoutParams params = gridView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                gridView.setLayoutParams(params);
            } else if (userInfoModel.getPhoto().size() < 5) {
                ViewGroup.LayoutParams params = gridView.getLayoutParams();
                params.height = recyclerViewHeight;
                gridView.setLayoutParams(params);
            } else if (userInfoModel.getPhoto().size() < 9) {
                recyclerViewHeight = recyclerViewHeight * 2 + AndUtil.dip2px(MyApplication.appContext, 5);
                ViewGroup.LayoutParams params = gridView.getLayoutParams();
                params.height = recyclerViewHeight;
                gridView.setLayoutParams(params);
            } else if (userInfoModel.getPhoto().size() < 13) {
                recyclerViewHeight = recyclerViewHeight * 3 + AndUtil.dip2px(MyApplication.appContext, 5) * 2;
                ViewGroup.LayoutParams params = gridView.getLayoutParams();
                params.height = recyclerViewHeight;
                gridView.setLayoutParams(params);
            }

        }

        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);

        imageAdapter = new UserInfoGridImageAdapter(this, userInfoModel.getPhoto());
        gridView.setAdapter(imageAdapter);

        // Viewing one's own id forces DEFAULT, so the bottom action bar stays hidden whatever FLAG
        // said.
        if (userInfoModel.getId() == UserConstant.getCurrentUserInfo().getId()) {
            flag = DEFAULT;
        }
        switch (flag) {
            case DEFAULT:
                bottomGrid.setVisibility(View.GONE);
                break;
            case USER:
                bottomGrid.setVisibility(View.VISIBLE);
                break;
        }

        // The price views show only when getIs_vip is below zero, but their text is set either
        // way; a price of 0 shows the free string.
        if (userInfoModel.getIs_vip() < 0) {
            vipPriceView.setVisibility(View.VISIBLE);
            price.setVisibility(View.VISIBLE);
        } else {
            vipPriceView.setVisibility(View.GONE);
            price.setVisibility(View.GONE);
        }
        if (userInfoModel.getPrice() == 0) {
            price.setText(R.string.voice_free);
        } else {
            price.setText(getString(R.string.current_voice, userInfoModel.getPrice()));
        }
        textLocation.setText(AppUtil.getLocation(userInfoModel.getProvince(), userInfoModel.getCity(), ""));
        // Appending an empty string turns the numeric id into text.
        textAppcode.setText(userInfoModel.getId() + "");
        if (TextUtils.isEmpty(userInfoModel.getSlogan())) {
            textSlogan.setText("");
        } else {
            textSlogan.setText(userInfoModel.getSlogan());
        }
        AppUtil.addTags(this, tagGroup, userInfoModel.getTags() == null ? new ArrayList<String>() : userInfoModel.getTags());
        textVoiceTime.setText(AppUtil.getVoiceTotalTime(userInfoModel.getTotal_call_time()));
        textEmotion.setText(AppUtil.getEmotionText(userInfoModel.getEmotion()));
        textConstellation.setText(AppUtil.getCollstellation(userInfoModel.getBirthday()));
        textNick.setText(userInfoModel.getNick_name());
        professionText.setText(userInfoModel.getProfession() == null ? "" : userInfoModel.getProfession());
        // Without a birthday the age view keeps whatever text it had before.
        if (userInfoModel.getBirthday() != null) {
            ageView.setText(AppUtil.getAge(userInfoModel.getBirthday()) + "");
        }
        // Gender 0 picks the boy images and 1 the girl images. A null gender falls back to the boy
        // images, and any other number leaves the previous images in place.
        if (userInfoModel.getGender() != null) {
            switch (userInfoModel.getGender()) {
                case 0:
                    imgGender.setImageResource(R.mipmap.homepage_profile_boy);
                    ageViewBg.setBackgroundResource(R.drawable.cm_home_gender_boy);
                    break;
                case 1:
                    imgGender.setImageResource(R.mipmap.homepage_profile_girl);
                    ageViewBg.setBackgroundResource(R.drawable.cm_home_gender_girl);
                    break;
            }
        } else {
            imgGender.setImageResource(R.mipmap.homepage_profile_boy);
            ageViewBg.setBackgroundResource(R.drawable.cm_home_gender_boy);
        }
        // The voice row appears only with at least one clip, and the length shown is that of the
        // first clip, the same one playVoice plays.
        if (userInfoModel.getVoices() == null || userInfoModel.getVoices().size() < 1) {
            voiceView.setVisibility(View.GONE);
            voiceText.setText("0\"");
        } else {
            voiceView.setVisibility(View.VISIBLE);
            voiceText.setText(AppUtil.timeConvert(userInfoModel.getVoices().get(0).getTime()));
        }
        // The bottom bar is rebuilt on each redraw because the relation may have changed with the
        // reload.
        initBotttomGrid();

        // Opens the photo viewer with a one-item list holding the avatar, starting at index 0.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserInFoActivity.this, ViewPhotosActivity.class);
                ArrayList<String> list = new ArrayList<>();
                list.add(userInfoModel.getAvatar());
                intent.putStringArrayListExtra("photos", list);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        });

        headImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only the owner can replace the avatar. The option value is 0 for camera or 1 for
                // album, handled in dealImage. Consumed only when the edit dialog opens, so
                // releasing does not also fire the preview click.
                if (userInfoModel.getId() == UserConstant.getCurrentUserInfo().getId()) {
                    DialogUtil.editHeadImage(UserInFoActivity.this, new UIDialogUtil.DialogCallback() {
                        @Override
                        public void call(View v, Object content) {
                            int option = (Integer) content;
                            dealImage(option);
                        }
                    });
                    return true;
                }
                return false;
            }
        });
    }

    public void toUserInfoDetai() {
        Intent intent = new Intent(UserInFoActivity.this, EditMyInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Relation type 1 or a stored contact gives the friend actions, a stored follow gives the
     * follow actions, and anything else the stranger actions. The column count equals the item
     * count, so all the actions fit on one row. Clicks map by position in every set: 0 dials, 1
     * sends a message and any later position toggles following.
     */
    private void initBotttomGrid() {
        if (relationState.getType() == 1 || ContactManager.isFriend(userId)) {
            bottomGridAdapter = new UserInfoBottomGridAdapter(UserInFoActivity.this, AppUtil.getFriendBottom());
            bottomGrid.setNumColumns(AppUtil.getFriendBottom().size());
            bottomGrid.setAdapter(bottomGridAdapter);
        } else {
            if (FavoriteManager.isFollow(userId)) {
                bottomGridAdapter = new UserInfoBottomGridAdapter(UserInFoActivity.this, AppUtil.getFollowBottom());
                bottomGrid.setNumColumns(AppUtil.getFollowBottom().size());
                bottomGrid.setAdapter(bottomGridAdapter);
            } else {
                bottomGridAdapter = new UserInfoBottomGridAdapter(UserInFoActivity.this, AppUtil.getStrangerBottom());
                bottomGrid.setNumColumns(AppUtil.getStrangerBottom().size());
                bottomGrid.setAdapter(bottomGridAdapter);
            }
        }
        bottomGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (canDial) {
                        startVoice();
                    } else {
                        ToastUtil.showToastShort(UserInFoActivity.this, R.string.double_follow_candial);
                    }
                } else if (position == 1) {
                    sendMsg();
                } else {
                    fellow();
                }
            }
        });
    }

    /**
     * Sends a contact request with the text returned for request 1001. Code 0 shows the sent
     * toast; any other code shows the server's reason.
     */
    private void applyContact(String content) {
        NetClientAPI.applyContact(UserConstant.getCurrentUserInfo().getId(), userInfoModel.getId(), content, new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                if (baseResponse.getCode() == 0) {
                    ToastUtil.showToastShort(UserInFoActivity.this, R.string.msg_send);
                } else {
                    ToastUtil.showToastShort(UserInFoActivity.this, baseResponse.getReason());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.showToastShort(UserInFoActivity.this, R.string.net_wrong);
            }
        });
    }

    private void dialVoice() {
        // Starts the voice call screen with request code 100.
        AppUtil.callVoiceActivity(this, userInfoModel, 100);
    }

    /**
     * In DEFAULT mode this opens the editor and finishes this screen. In USER mode it toggles a
     * popup with report and blacklist, dropped below the root view of the item's action view.
     */
    public void more(MenuItem item) {
        switch (flag) {
            case DEFAULT:
                Intent intent = new Intent(UserInFoActivity.this, EditMyInfoActivity.class);
                startActivity(intent);
                finish();
                break;
            case USER:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                } else {
                    popupWindow = UIDialogUtil.showPopwindow(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.report:
                                    reportUser();
                                    break;
                                case R.id.add:
                                    addToBlackList();
                                    break;
                            }
                        }
                    });
                    popupWindow.showAsDropDown(item.getActionView().getRootView());
                }
                break;
        }
    }

    private void addToBlackList() {
        // Checks the local blacklist first, so an already blocked user only gets a toast and no
        // second request is sent.
        if (BlackListManager.isBlack(userInfoModel.getId())) {
            ToastUtil.showToastShort(UserInFoActivity.this, R.string.black_already);
        } else {
            AppUtil.addToBlackList(UserConstant.getCurrentUserInfo().getId(), userInfoModel);
        }
    }


    /**
     * With no network it shows the empty state and returns. Otherwise the callback replaces
     * userInfoModel and relationState and posts 1 on success, or 2 on a null reply, a nonzero code
     * or a failure, leaving all redrawing to handler. A missing relation state becomes type 2, the
     * same type set after an unfollow.
     */
    public void loadUser(final long userId) {
        if (!AndUtil.isNetConnected(this)) {
            ToastUtil.showToastShort(this, R.string.net_error);
            noData.setVisibility(View.VISIBLE);
            return;
        } else {
            // The progress bar shows only when no model is on hand; with one, the cached profile
            // stays visible while the refresh runs.
            if (userInfoModel == null) {//没有缓存的数据，才显示progressbar
                loadingBar.setVisibility(View.VISIBLE);
            }
            try {
                NetClientAPI.getUser(userId, new Callback<UserGetResponse>() {
                    @Override
                    public void success(UserGetResponse userGetResponse, Response response) {
                        if (userGetResponse == null || userGetResponse.getCode() != 0) {
                            handler.sendEmptyMessage(2);
                        } else {
                            userInfoModel = userGetResponse.getResult().getUser();
                            relationState = userGetResponse.getResult().getRelation_state();
                            if (relationState == null) {
                                relationState = new RelationState();
                                relationState.setType(2);
                            }
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @OnClick(R.id.no_data)
    public void clickLoad() {
        // Retries with the intent's USERID extra, not the id initView took from the model, so it
        // passes -1 when that extra is absent.
        long userId = getIntent().getLongExtra(USERID, -1);
        loadUser(userId);
    }

    Dialog loadingDialog;

    /**
     * imageUri is the camera's output target and outUri the crop's output; both are saved in
     * onSaveInstanceState and restored in onCreate.
     */
    Uri imageUri;
    Uri outUri;
    private int recyclerViewHeight;

    /**
     * Chains the avatar change: a camera or album result is cropped to 500 x 500 into a fresh
     * outUri under request 13. The crop result is then uploaded from outUri's path, with myHander
     * receiving the outcome. Request 1001 carries the topic text for applyContact, and results
     * other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CameraUtil.OPEN_CAMERA://相机拍照
                    // The camera wrote to imageUri chosen in dealImage, so the result intent is
                    // not read here.
                    uri = imageUri;
                    outUri = CameraUtil.getOutputStringUri();
                    CameraUtil.cropImageUri(this, uri, outUri, 500, 500, 13);
                    break;
                case CameraUtil.OPEN_ALBUM://相册图片中选择
                    uri = data.getData();
                    outUri = CameraUtil.getOutputStringUri();
                    CameraUtil.cropImageUri(this, uri, outUri, 500, 500, 13);
                    break;
                case 13:
                    String path = outUri.getPath();
                    ActivityHelper.getTokenAndUpload(UserInFoActivity.this, path, myHander);
                    break;
                case 1001:
                    String content = data.getStringExtra("topic");
                    applyContact(content);
                    break;
            }
        }

    }

    /**
     * Every message first closes loadingDialog. Message 999 carries the uploaded avatar path: it
     * is stored on the model, shown at once, and sent through updateUserinfo, which is given this
     * same handler again.
     */
    private Handler myHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
            switch (msg.what) {
                case 999:
                    String path = (String) msg.obj;
                    userInfoModel.setAvatar(path);
                    Glide.with(UserInFoActivity.this).load(userInfoModel.getAvatar()).placeholder(R.mipmap.kd_general_headportrait_140_140).centerCrop().into(headImage);
                    ActivityHelper.updateUserinfo(UserInFoActivity.this, userInfoModel, myHander);
                    break;
            }
        }
    };
    /**
     * Source image for the crop: imageUri for the camera, or the URI from the result data for the
     * album.
     */
    Uri uri = null;

    /**
     * Types 4 and 3 block the call, message and follow actions with their own toasts and return
     * true; any other type lets the action proceed.
     */
    private boolean isForbiden() {
        if (relationState.getType() == 4) {
            ToastUtil.showToastShort(this, R.string.account_forbiden);
            return true;
        } else if (relationState.getType() == 3) {
            ToastUtil.showToastShort(this, R.string.account_blacklist);
            return true;
        }
        return false;
    }

    private void reportUser() {
        AppUtil.reportUser(UserConstant.getCurrentUserInfo().getId(), userInfoModel.getId());
    }

    /**
     * Once past the check, a 3-second cooldown starts: canDial becomes false until message 100
     * restores it, and taps in between get the double-follow toast. Only relation type 1 actually
     * dials.
     */
    public void startVoice() {
        if (isForbiden()) {
            return;
        }
        canDial = false;
        handler.sendEmptyMessageDelayed(100, 3000);
        if (relationState == null) {
            return;
        }
        if (relationState.getType() == 1) {
            dialVoice();
        }
    }

    public void sendMsg() {
        if (isForbiden()) {
            return;
        }
        int source;
        // Relation type 1 opens the chat with source 1000; any other type uses 1005.
        if (relationState.getType() == 1) {
            source = 1000;
        } else {
            source = 1005;
        }
        ActivityHelper.toAllMessageActivity(UserInFoActivity.this, userInfoModel, source, 100, 0L);
    }

    /**
     * Toggles following based on the local follow record. An unfollow sends the id as a
     * one-element JSON array such as [42]. On code 0 it deletes the local follow and contact
     * records and sets type 2. Both branches post message 0, so the bottom bar switches to the
     * matching action set.
     */
    public void fellow() {
        if (isForbiden()) {
            return;
        }
        if (FavoriteManager.isFollow(userInfoModel.getId())) {
            List<Long> list = new ArrayList<>();
            list.add(userInfoModel.getId());
            Gson gson = new Gson();
            String json = gson.toJson(list);
            NetClientAPI.delFollow(UserConstant.getCurrentUserInfo().getId(), json, new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    if (baseResponse.getCode() == 0) {
                        ToastUtil.showToastShort(UserInFoActivity.this, R.string.unfollow_success);
                        FavoriteManager.delFavoriteByUid(userInfoModel.getId());
                        ContactManager.deleteContact(userInfoModel.getId());
                        relationState.setType(2);
                        handler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    ToastUtil.showToastShort(UserInFoActivity.this, R.string.net_wrong);
                }
            });
        } else {
            NetClientAPI.addFollow(UserConstant.getCurrentUserInfo().getId(), userInfoModel.getId(), new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    if (baseResponse.getCode() == 0) {
                        ToastUtil.showToastShort(UserInFoActivity.this, R.string.follow_success);
                        Gson gson = new Gson();
                        String json = gson.toJson(userInfoModel);
                        // The JSON round trip copies the profile fields whose names match
                        // FavoriteModel's and drops the rest, giving the record stored locally as
                        // a follow.
                        FavoriteModel favoriteModel = gson.fromJson(json, FavoriteModel.class);
                        FavoriteManager.addFavorite(favoriteModel);
                        handler.sendEmptyMessage(0);
                    } else {
                        ToastUtil.showToastShort(UserInFoActivity.this, baseResponse.getReason());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    ToastUtil.showToastShort(UserInFoActivity.this, R.string.net_wrong);
                }
            });
        }


    }

    @Override
    public void onLoadingUpdate(MediaPlayer mp, int percent, int position, String dataUrl) {

    }

    @Override
    public void onLoadingError(MediaPlayer mp, int what, int extra, int position, String dataUrl) {
        // Each playback callback sets the model's voice state before posting 101, so the handler
        // reads the new state when it redraws on the main thread.
        userInfoModel.setVoiceState(0);
        handler.sendEmptyMessage(101);
    }

    @Override
    public void onLoadingComplete(MediaPlayer mp, int position, String dataUrl) {
        userInfoModel.setVoiceState(2);
        handler.sendEmptyMessage(101);
    }

    @Override
    public void updateProcess(long pos, int second, int position, String dataUrl) {
        // Posts only when the state is not yet 2, so repeated progress ticks don't restart the
        // animation on every update.
        if (userInfoModel.getVoiceState() != 2) {
            userInfoModel.setVoiceState(2);
            handler.sendEmptyMessage(101);
        }
    }

    @Override
    public void onPlayingComplete(MediaPlayer mp, int duration, int position, String dataUrl) {
        userInfoModel.setVoiceState(0);
        handler.sendEmptyMessage(101);
    }

    @Override
    public void onStopPlaying(int position, String dataUrl) {
        userInfoModel.setVoiceState(0);
        handler.sendEmptyMessage(101);
    }

    @Override
    public void onPlayingFailed(Object e, int position, String dataUrl) {
        userInfoModel.setVoiceState(0);
        handler.sendEmptyMessage(101);
    }


    /**
     * Option 0 starts the camera and keeps its target URI in imageUri for onActivityResult; option
     * 1 opens the album, whose pick comes back in the result data.
     */
    private void dealImage(int option) {
        switch (option) {
            case 0:
                imageUri = CameraUtil.startCamera(this);
                break;
            case 1:
                CameraUtil.startAlbum(this);
                break;
        }
    }

}
