/*
 * Shows a user's cowboy shop profile. It reads a shop id, a mode flag and an owner flag from the
 * launching intent, fetches that user through NetClientAPI, and fills the avatar, name, id,
 * slogan, voice clip and photo pager from the result. The loaded userInfoModel is shared state:
 * voice playback, report, blacklist, chat and avatar editing all read it. Voice playback runs
 * through MyAudioManager, whose listener callbacks record a voice state on the model and post
 * message 2 so handler redraws the icon. Avatar editing chains a long press, a camera or album
 * pick, a crop returned as request 13, an upload, and then myHander, which applies the new avatar
 * and sends the profile update.
 */
package com.brilatra.app.chatmaster.activity.person;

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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.AndUtil;
import com.android.app.core.util.ToastUtil;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.activity.ViewPhotosActivity;
import com.brilatra.app.chatmaster.db.manager.BlackListManager;
import com.brilatra.app.chatmaster.fragment.CowBoyPhotosFragment;
import com.brilatra.app.chatmaster.model.CowBoyShopInfoModel;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.UserGetResponse;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.CameraUtil;
import com.brilatra.app.chatmaster.util.DialogUtil;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.MyAudioManager;
import com.brilatra.app.chatmaster.util.UIDialogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 牛仔店
 */
public class CowBoyShopActivity extends BaseActivity implements MyAudioManager.PlayingListener {
    /**
     * Values for flag. DEFAULT means owner mode, where every toolbar menu click opens the profile
     * editor. USER means visitor mode, where the menu offers report and blacklist.
     */
    public final static int DEFAULT = 0;
    public final static int USER = 1;

    /**
     * Intent extra key; true forces owner mode even when the current user's id differs from the
     * shop id.
     */
    public final static String IS_MY_SELF = "is_my_self";

    /**
     * Intent extra key for the mode; a missing extra yields DEFAULT.
     */
    public static String FLAG = "show_flag";

    private int flag = 0;



    /**
     * Intent extra key holding the shop owner's user id; initView and clickLoad read it with -1 as
     * the fallback.
     */
    public static final String USER_ID = "shop_id";

    @Bind(R.id.head_image)
    RoundRectImageView headImage;

    @Bind(R.id.nick_name)
    TextView nickName;

    @Bind(R.id.shop_authentication)
    TextView shopAuthentication;



    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.collect_layout)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @Bind(R.id.shop_intro)
    TextView shopIntro;



    @Bind(R.id.view_pager_tribal_album)
    ViewPager viewPagerTribalAlbum;


    @Bind(R.id.app_code)
    TextView appCode;

    @Bind(R.id.voice_state)
    ImageView voiceState;

    @Bind(R.id.voice_play)
    LinearLayout voicePlay;

    @Bind(R.id.voice_text)
    TextView voiceText;

    @Bind(R.id.edit_voice)
    LinearLayout voiceView;



    @Bind(R.id.cowboyshop_chat)
    TextView cowboyshopChat;

    @Bind(R.id.no_data)
    LinearLayout noData;

    @Bind(R.id.isloading)
    ProgressBar loadingBar;

    @Bind(R.id.red_bottom)
    LinearLayout redBottom;

    private long shopId;

    private CowBoyShopInfoModel shopInfoModel;



    private boolean isMySelf = false;

    /**
     * Pager height in pixels, recomputed from the screen width on each initImage call.
     */
    private int recyclerViewHeight;

    /**
     * Holds the running voice animation so it can be stopped when the voice state leaves 2 or the
     * activity is destroyed.
     */
    private AnimationDrawable animationDrawable;

    private MyAudioManager audioManager;

    /**
     * Message 2 redraws the voice icon from userInfoModel's voice state: 0 shows the idle icon, 1
     * the loading icon and 2 a started animation. The playback callbacks only set the state and
     * post here, so the view changes run on this handler's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2://更新播放音频或录音的视图
                    switch (userInfoModel.getVoiceState()) {
                        case 0:
                            voiceState.setImageResource(R.mipmap.kd_found_voice);
                            if (animationDrawable != null) {
                                if (animationDrawable.isRunning()) {
                                    animationDrawable.stop();
                                }
                                animationDrawable = null;
                            }
                            break;

                        case 1:
                            voiceState.setImageResource(R.mipmap.kd_found_voice_loading);
                            if (animationDrawable != null) {
                                if (animationDrawable.isRunning()) {
                                    animationDrawable.stop();
                                }
                                animationDrawable = null;
                            }
                            break;

                        case 2:
                            voiceState.setImageResource(R.drawable.voice_anima);
                            // The animation is kept in a field so that states 0 and 1, or
                            // onDestroy, can stop it later.
                            animationDrawable = (AnimationDrawable) voiceState.getDrawable();
                            animationDrawable.start();
                            break;

                        default:
                            break;
                    }
                    break;


                default:
                    break;

            }
        }
    };


    /**
     * Null until a request whose code is 0 succeeds; loadUser replaces it on each such response.
     */
    UserInfoModel userInfoModel;

    /**
     * Two page indicators, created only when the user has more than 8 photos.
     */
    private ImageView[] imageViews;


    /**
     * Pages of the photo pager. Fragments are added in initImage: one page, or two when there are
     * more than 8 photos.
     */
    List<Fragment> list = new ArrayList<>();
    CowBoyPhotosFragment cowBoyPhotosFragment = new CowBoyPhotosFragment();
    CowBoyPhotosFragment cowBoyPhotosFragment2 = new CowBoyPhotosFragment();


    /**
     * Camera capture target, saved in onSaveInstanceState so the camera result still finds it if
     * the activity is recreated meanwhile.
     */
    Uri imageUri;
    Uri uri = null;
    /**
     * Crop output location; it is saved for the same reason, and request 13 uploads the file at
     * its path.
     */
    Uri outUri;
    Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cowboy_shop_v2);
        ButterKnife.bind(this);

        // With the toolbar installed as the action bar, onCreateOptionsMenu inflates into it and
        // the up arrow it shows triggers onBackPressed.
        setSupportActionBar(toolbar);
        setTheme(R.style.ToolbarTheme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // In DEFAULT mode every item, whatever its id, opens the editor; in USER mode items are
        // dispatched by id, and unknown ids do nothing.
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
                                break;

                            case R.id.black:
                                addToBlackList();
                                break;

                            default:
                                break;

                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });


        collapsingToolbarLayout.setTitle("");
        collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.GREEN);

        // A camera or crop result can arrive after recreation; restoring both URIs lets
        // onActivityResult continue the chain.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            outUri = savedInstanceState.getParcelable("outUri");
        }
        initView();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putParcelable("outUri", outUri);
    }

    /**
     * Owner detection overrides the FLAG extra. If IS_MY_SELF is true or the current user's id
     * equals shopId, flag becomes DEFAULT and the chat button is hidden. Because this runs inside
     * onCreate, onCreateOptionsMenu sees the final flag.
     */
    private void initView() {
        shopId = getIntent().getLongExtra(USER_ID, -1);
        flag = getIntent().getIntExtra(FLAG, DEFAULT);
        isMySelf = getIntent().getBooleanExtra(IS_MY_SELF, false);

        if (isMySelf || UserConstant.getCurrentUserInfo().getId() == shopId) {//我的牛仔店（老板）
            flag = DEFAULT;
            cowboyshopChat.setVisibility(View.GONE);
        } else {//别人的牛仔店（顾客）
            cowboyshopChat.setVisibility(View.VISIBLE);
        }

        loadUser(shopId);

    }

    /**
     * Ignores a null model or a finishing activity so a late response does not draw on a closing
     * screen. The photo pager is set up before the text fields.
     */
    private void initData(final UserInfoModel userInfoModel) {
        if (userInfoModel == null || isFinishing()) return;

        initImage(userInfoModel);
        // 头像
        Glide.with(this).load(userInfoModel.getAvatar()).into(headImage);
        // 名字
        nickName.setText(userInfoModel.getNick_name());
        // The numeric user id is shown as text; the empty-string concatenation only converts it.
        appCode.setText(userInfoModel.getId() + "");
        // 资料
        shopIntro.setText(userInfoModel.getSlogan());

        // Only the first voice clip is shown; timeConvert formats its time as the label. With no
        // clips, the voice row is hidden and the label is reset.
        if (userInfoModel.getVoices() != null && userInfoModel.getVoices().size() >= 1) {
            voiceView.setVisibility(View.VISIBLE);
            voiceText.setText(AppUtil.timeConvert(userInfoModel.getVoices().get(0).getTime()));
        } else {
            voiceView.setVisibility(View.GONE);
            voiceText.setText("0\"");
        }

        //预览头像
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CowBoyShopActivity.this, ViewPhotosActivity.class);
                ArrayList<String> list = new ArrayList<String>();
                list.add(userInfoModel.getAvatar());
                intent.putStringArrayListExtra("photos", list);
                intent.putExtra("position", 0);
                startActivity(intent);

            }
        });

        //长按编辑头像
        headImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Editing is allowed only when the loaded user is the current user, checked by id
                // rather than by isMySelf. Returning false for anyone else lets the press act as a
                // normal click.
                if (userInfoModel.getId() == UserConstant.getCurrentUserInfo().getId()) {
                    DialogUtil.editHeadImage(CowBoyShopActivity.this, new UIDialogUtil.DialogCallback() {
                        @Override
                        public void call(View view, Object content) {
                            // The dialog reports the choice as an Integer; dealImage treats 0 as
                            // camera and 1 as album.
                            int p = (Integer) content;
                            dealImage(p);
                        }
                    });
                    // Consumed when the edit dialog opens, so releasing does not also fire the
                    // preview click.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * One cell is (screen width − 25dp) / 4. For example, at 1080px wide and a density of 3, 25dp
     * is 75px, so a cell is (1080 − 75) / 4 = 251 after integer division. With 0 to 4 photos the
     * height is one row plus 5dp: 251 + 15 = 266. With 5 or more it is two rows plus 15dp: 502 +
     * 45 = 547. A null photo list leaves the pager height unchanged.
     */
    private void initImage(UserInfoModel userInfoModel) {
        recyclerViewHeight = (AndUtil.getScreenMetrics(MyApplication.appContext).x - AndUtil.dip2px(MyApplication.appContext, 25)) / 4;
        if (userInfoModel.getPhoto() != null) {
            if (userInfoModel.getPhoto().size() == 0) {
                recyclerViewHeight += AndUtil.dip2px(MyApplication.appContext, 5);
                ViewGroup.LayoutParams params = viewPagerTribalAlbum.getLayoutParams();
                params.height = recyclerViewHeight;
                viewPagerTribalAlbum.setLayoutParams(params);
            } else if (userInfoModel.getPhoto().size() < 5) {
                recyclerViewHeight += AndUtil.dip2px(MyApplication.appContext, 5);
                ViewGroup.LayoutParams params = viewPagerTribalAlbum.getLayoutParams();
                params.height = recyclerViewHeight;
                viewPagerTribalAlbum.setLayoutParams(params);
            } else if (userInfoModel.getPhoto().size() >= 5) {
                recyclerViewHeight = recyclerViewHeight * 2 + AndUtil.dip2px(MyApplication.appContext, 15);
                ViewGroup.LayoutParams params = viewPagerTribalAlbum.getLayoutParams();
                params.height = recyclerViewHeight;
                viewPagerTribalAlbum.setLayoutParams(params);
            }

            // More than 8 photos splits the album into two pages. The first indicator starts as
            // the selected one. removeAllViews keeps a repeated load from stacking extra
            // indicators.
            if (userInfoModel.getPhoto().size() > 8) {

                redBottom.setVisibility(View.VISIBLE);
                imageViews = new ImageView[2];
                redBottom.removeAllViews();
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 15, 0);
                    imageView.setLayoutParams(params);

                    imageViews[i] = imageView;

                    if (i == 0) {
                        imageViews[i].setBackgroundResource(R.mipmap.kd_general_rectangle_down);
                    } else {
                        imageViews[i].setBackgroundResource(R.mipmap.kd_general_rectangle_up);
                    }

                    redBottom.addView(imageViews[i]);
                }
                viewPagerTribalAlbum.setOnPageChangeListener(new MyOnPageChanger());
            }
        }


        // Each page fragment gets the whole model plus a "one" value: 0 for a single page, and 1
        // and 2 for the first and second of two pages.
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfoModel", userInfoModel);
        if (userInfoModel.getPhoto() == null || userInfoModel.getPhoto().size() <= 8) {
            bundle.putInt("one", 0);
        } else {
            bundle.putInt("one", 1);
        }
        list.add(cowBoyPhotosFragment);
        cowBoyPhotosFragment.setArguments(bundle);


        if (userInfoModel.getPhoto() != null && userInfoModel.getPhoto().size() > 8) {
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("userInfoModel", userInfoModel);
            bundle2.putInt("one", 2);
            list.add(cowBoyPhotosFragment2);
            cowBoyPhotosFragment2.setArguments(bundle2);
        }

        viewPagerTribalAlbum.setAdapter(new MyAdapter(getSupportFragmentManager()));
    }

    /**
     * Marks the selected page's indicator and resets the other. For example, at position 1, pp is
     * 1, so imageViews[1] becomes down and imageViews[0] up. The modulo keeps the index within the
     * two-element array.
     */
    class MyOnPageChanger implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {


        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < 2; i++) {
                int pp = position % 2;
                imageViews[pp].setBackgroundResource(R.mipmap.kd_general_rectangle_down);
                if (pp != i) {
                    imageViews[i].setBackgroundResource(R.mipmap.kd_general_rectangle_up);
                }
            }
        }

    }

    /**
     * Serves pages straight from list, so the page count is 1 or 2, depending on what initImage
     * added.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    private void reportUser() {
        AppUtil.reportUser(UserConstant.getCurrentUserInfo().getId(), userInfoModel.getId());
    }

    /**
     * Checks the local blacklist first and only shows a toast if the user is already blocked;
     * otherwise AppUtil adds the user for the current account.
     */
    private void addToBlackList() {
        if (BlackListManager.isBlack(userInfoModel.getId())) {
            ToastUtil.showToastShort(this, R.string.black_already);
        } else {
            AppUtil.addToBlackList(UserConstant.getCurrentUserInfo().getId(), userInfoModel);
        }
    }

    /**
     * DEFAULT inflates the edit menu. USER inflates the edit menu only when shopId equals the
     * current user's id, and the report and blacklist menu otherwise. Returning true displays the
     * menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        switch (flag) {
            case DEFAULT:
                getMenuInflater().inflate(R.menu.userinfo_menu_edit, menu);
                break;
            case USER:
                if (shopId == UserConstant.getCurrentUserInfo().getId()) {
                    getMenuInflater().inflate(R.menu.userinfo_menu_edit, menu);
                } else {
                    getMenuInflater().inflate(R.menu.userinfo_menu, menu);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Opens the editor in cowboy mode and finishes this screen, so going back from the editor does
     * not return here.
     */
    public void toUserInfoDetai() {
        Intent intent = new Intent(this, EditMyInfoActivity.class);
        intent.putExtra("is_cowBoy", true);
        startActivity(intent);
        finish();
    }

    /**
     * Does nothing until a user has loaded; the numeric arguments are passed unchanged to
     * ActivityHelper.
     */
    @OnClick(R.id.cowboyshop_chat)
    public void chat() {
        if (userInfoModel != null)
            ActivityHelper.toAllMessageActivity(this, userInfoModel, 1004, 100, 0l);
    }

    /**
     * Toggles playback of the first voice clip. The audio manager is created on first use with
     * this activity as both context and listener. Stopping triggers onStopPlaying, which resets
     * the icon.
     */
    @OnClick(R.id.voice_play)
    public void playVoice() {
        if (userInfoModel.getVoices() == null || userInfoModel.getVoices().size() <= 0) return;
        if (audioManager == null)
            audioManager = MyAudioManager.getIntance(this, this);
        if (audioManager != null && audioManager.isPlaying()) {
            audioManager.stopPlaying();
        } else {
            audioManager.startPlayingVoiceByCache(userInfoModel.getVoices().get(0).getUrl());
        }
    }


    /**
     * Stops playback only when something is playing; otherwise it does nothing.
     */
    public void stopVoice() {
        if (audioManager != null && audioManager.isPlaying()) {
            audioManager.stopPlaying();
            LogUtil.e("audioManager.stopPlaying();==============");
        }
    }

    /**
     * Rereads the shop id from the intent, using the same -1 fallback as initView.
     */
    @OnClick(R.id.no_data)
    public void clickLoad() {
        long NormalId = getIntent().getLongExtra(CowBoyShopActivity.USER_ID, -1);
        loadUser(NormalId);
    }

    @Override
    public void onLoadingUpdate(MediaPlayer mp, int percent, int position, String dataUrl) {

    }

    /**
     * Errors, completion, stops and failures all return the state to 0 (idle icon); a finished
     * load moves it to 2 (animation).
     */
    @Override
    public void onLoadingError(MediaPlayer mp, int what, int extra, int position, String dataUrl) {
        userInfoModel.setVoiceState(0);
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onLoadingComplete(MediaPlayer mp, int position, String dataUrl) {
        userInfoModel.setVoiceState(2);
        handler.sendEmptyMessage(2);
    }

    @Override
    public void updateProcess(long pos, int second, int position, String dataUrl) {

        // Progress ticks post a redraw only when the state actually changes, so the animation is
        // not restarted on every tick.
        if (userInfoModel.getVoiceState() != 2) {
            userInfoModel.setVoiceState(2);
            handler.sendEmptyMessage(2);
        }

    }

    @Override
    public void onPlayingComplete(MediaPlayer mp, int duration, int position, String dataUrl) {
        userInfoModel.setVoiceState(0);
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onStopPlaying(int position, String dataUrl) {
        userInfoModel.setVoiceState(0);
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onPlayingFailed(Object e, int position, String dataUrl) {
        userInfoModel.setVoiceState(0);
        handler.sendEmptyMessage(2);
    }

    /**
     * Stops playback and the voice animation so neither continues after the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (audioManager != null) {
            if (audioManager.isPlaying())
                audioManager.stopPlaying();
            audioManager = null;
        }

        if (animationDrawable != null) {
            if (animationDrawable.isRunning())
                animationDrawable.stop();
            animationDrawable = null;
        }
    }

    /**
     * Without a network connection, shows a toast and the retry view, and sends no request.
     * Retrofit delivers success and failure on the main thread, so they update views directly. The
     * catch covers only exceptions thrown while the request is started.
     */
    public void loadUser(long normalKidId) {
        if (!AndUtil.isNetConnected(this)) {
            ToastUtil.showToastShort(this, R.string.net_error);
            noData.setVisibility(View.VISIBLE);
        } else {
            try {
                NetClientAPI.getUser(normalKidId, new Callback<UserGetResponse>() {
                    @Override
                    public void success(UserGetResponse userGetResponse, Response response) {
                        // Only response code 0 fills the screen. Other codes and network failures
                        // show the retry view.
                        if (userGetResponse != null && userGetResponse.getCode() == 0) {
                            noData.setVisibility(View.GONE);
                            // With code 0, the result is assumed to carry a user. That user
                            // becomes the shared model before the views are filled.
                            userInfoModel = userGetResponse.getResult().getUser();

                            initData(userInfoModel);
                        } else {
                            noData.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        noData.setVisibility(View.VISIBLE);
                    }
                });
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Choice 0 launches the camera and keeps the returned capture URI for onActivityResult. Choice
     * 1 opens the album. Any other value is ignored.
     */
    private void dealImage(int p) {
        switch (p) {
            case 0:
                imageUri = CameraUtil.startCamera(this);
                break;
            case 1:
                CameraUtil.startAlbum(this);
                break;
            default:
                break;
        }


    }

    /**
     * Only RESULT_OK results continue the avatar chain. The camera result crops imageUri and the
     * album result crops the returned URI. Both write into a fresh outUri at 500×500 and request
     * code 13, whose result uploads the cropped file with myHander as the reply target.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CameraUtil.OPEN_CAMERA:
                    uri = imageUri;
                    outUri = CameraUtil.getOutputStringUri();
                    CameraUtil.cropImageUri(this, uri, outUri, 500, 500, 13);
                    break;

                case CameraUtil.OPEN_ALBUM:
                    uri = data.getData();
                    outUri = CameraUtil.getOutputStringUri();
                    CameraUtil.cropImageUri(this, uri, outUri, 500, 500, 13);
                    break;
                case 13:
                    String path = outUri.getPath();
                    com.brilatra.app.chatmaster.activity.ActivityHelper.getTokenAndUpload(this, path, myHander);
                    break;
            }
        }
    }


    /**
     * Any message first dismisses a showing loading dialog. Message 999 carries the uploaded
     * avatar path in obj: it is stored on the model, shown with a placeholder, and sent in a
     * profile update. That update is given this same handler, so its replies also arrive here.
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

                    Glide.with(CowBoyShopActivity.this).load(userInfoModel.getAvatar())
                            .placeholder(R.mipmap.kd_general_headportrait_140_140).centerCrop()
                            .into(headImage);

                    ActivityHelper.updateUserinfo(CowBoyShopActivity.this, userInfoModel, myHander);
                    break;
            }
        }
    };
}
