/*
 * Shows an invitation to join a shop: the inviting user's avatar, nickname, id, slogan and first
 * voice clip, plus accept and refuse controls. Intent extras select which controls appear and
 * which user to load; loadUser fetches the profile and hands it to a Handler that fills the views.
 * MyAudioManager playback callbacks record a voice state on the user model and post message 2,
 * which swaps the voice icon or starts its animation. Accepting calls the server first; refusing
 * does not. Either way messages 3 and 4 store the outcome in MessageManager, return it through
 * setResult and finish.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.db.manager.MessageManager;
import com.brilatra.app.chatmaster.model.CowBoyShopInfoModel;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.model.VoiceModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;
import com.brilatra.app.chatmaster.net.response.GetShopInfoResponse;
import com.brilatra.app.chatmaster.net.response.UserGetResponse;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.MyAudioManager;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 2.邀请小二入驻店铺
 */
public class InviteJoinShopActivity extends BaseActivity implements MyAudioManager.PlayingListener{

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

    private  int recyclerViewHeight;
    private String user_id;
    private long shopId;
    /**
     * Extra key whose long value is read into shopId and then passed to loadUser as the user id to
     * fetch.
     */
    public static final String USER_ID = "shop_id";
    public long msgId = 0;
    public static String MSGID = "msg_id";
    @Bind(R.id.no_data)
    LinearLayout noData;
    @Bind(R.id.isloading)
    ProgressBar isloading;
    private MyAudioManager audioManager;
    private AnimationDrawable animationDrawable;
    private CowBoyShopInfoModel shopInfoModel;
    private UserInfoModel userInfoModel;
    /**
     * Set to true once the invite has been accepted or refused, and returned under IS_SEND_MSG.
     */
    public boolean is_send_msg = false;
    public static String IS_SEND_MSG = "is_send_msg";
    /**
     * Display mode from the FLAG extra: DEFAULT hides both button rows, and USER shows them
     * according to isDeal. Any other value is handled like DEFAULT.
     */
    private int flag = DEFAULT;
    public static final int DEFAULT = 0;
    public static final int USER = 1;
    public static final int INVITE_CLERK = 213;
    public static String FLAG = "show_flag";
    /**
     * Invite outcome: 0 pending, 1 accepted (has_accept), 2 refused (has_refuse). It is read from
     * the STATE extra and written back into the result.
     */
    private int isDeal = 0;

    @Bind(R.id.wait_operate)
    View buttonView;
    @Bind(R.id.deal_button)
    View dealView;
    @Bind(R.id.deal_state)
    Button dealState;
    public static String STATE = "invite_state";

    /**
     * ButterKnife.bind must run before toolbar and collapsingToolbarLayout are used, because those
     * fields stay null until the binding is done.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_joinshop);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTheme(R.style.ToolbarTheme);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Consumes every menu item click without acting on it.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return true;
            }
        });
        collapsingToolbarLayout.setTitle("");
        collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.GREEN);
        initView();
    }

    /**
     * No menu is inflated; returning true still lets the (empty) options menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Missing extras fall back to defaults: shopId -1, flag 0 (DEFAULT), msgId 0, isDeal 0. The
     * user load starts before the buttons are arranged, but its result arrives later through the
     * handler.
     */
    private void initView() {
        user_id = getIntent().getStringExtra("user_id");
        shopId = getIntent().getLongExtra(USER_ID, -1);
        flag = getIntent().getIntExtra(FLAG, 0);
        msgId = getIntent().getLongExtra(MSGID, 0);
        loadUser(shopId);

        isDeal = getIntent().getIntExtra(STATE, 0);
        switch (flag) {
            case DEFAULT:
                buttonView.setVisibility(View.GONE);
                dealView.setVisibility(View.GONE);
                break;
            case USER:
                // Example: flag USER with isDeal 2 hides the accept/refuse row and shows the dealt
                // row reading has_refuse. An isDeal outside 0 to 2 leaves both rows as the layout
                // declares them.
                switch (isDeal) {
                    case 0:
                        buttonView.setVisibility(View.VISIBLE);
                        dealView.setVisibility(View.GONE);
                        break;
                    case 1:
                        buttonView.setVisibility(View.GONE);
                        dealView.setVisibility(View.VISIBLE);
                        dealState.setText(R.string.has_accept);
                        break;
                    case 2:
                        buttonView.setVisibility(View.GONE);
                        dealView.setVisibility(View.VISIBLE);
                        dealState.setText(R.string.has_refuse);
                        break;
                }
                break;
            default:
                buttonView.setVisibility(View.GONE);
                dealView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Retry tap on the empty view, shown when loadUser found no network or the request failed.
     */
    @OnClick(R.id.no_data)
    public void setNoData() {
        loadUser(shopId);
    }

    /**
     * 展示用户信息
     */
    private void initData() {
        // Guards against a load that finishes after the user left the screen or before a model
        // exists; views are not touched then.
        if (userInfoModel == null || isFinishing())
            return;
        Glide.with(this).load(userInfoModel.getAvatar()).into(headImage);
        nickName.setText(userInfoModel.getNick_name());
        // Concatenating with an empty string turns the numeric id into text, so setText takes a
        // string rather than a resource id.
        appCode.setText(userInfoModel.getId() + "");
        shopIntro.setText(userInfoModel.getSlogan());
        // Only the first voice clip is shown and played. With no clips the voice row is hidden and
        // its length text is reset.
        if (userInfoModel.getVoices() != null && userInfoModel.getVoices().size() >= 1) {
            voiceView.setVisibility(View.VISIBLE);
            voiceText.setText(AppUtil.timeConvert(((VoiceModel) userInfoModel.getVoices().get(0)).getTime()));
        } else {
            voiceView.setVisibility(View.GONE);
            voiceText.setText("0\"");
        }
        // A successful fill hides the retry view that an earlier failed load may have shown.
        noData.setVisibility(View.GONE);
    }

    private void loadUserInfo() {
        NetClientAPI.getShopInfo(UserConstant.getCurrentUserInfo().getId(), shopId, new Callback<GetShopInfoResponse>() {
            @Override
            public void success(GetShopInfoResponse getShopInfoResponse, Response response) {
                if (getShopInfoResponse != null && getShopInfoResponse.getCode() == 0) {
                    shopInfoModel = getShopInfoResponse.getResult().getShop();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Acts as a toggle: it stops playback if the manager is already playing and otherwise starts
     * the first clip by its URL. The manager is created on first use, with this activity as both
     * context and playing listener.
     */
    @OnClick(R.id.voice_play)
    public void playVoice() {
        if (userInfoModel.getVoices() == null || userInfoModel.getVoices().size() <= 0)
            return;
        if (null == audioManager)
            audioManager = MyAudioManager.getIntance(this, this);
        if (audioManager != null && audioManager.isPlaying()) {
            audioManager.stopPlaying();
        } else {
            audioManager.startPlayingVoiceByCache(((VoiceModel) userInfoModel.getVoices().get(0)).getUrl());
        }
    }

    /**
     * Does nothing when there is no manager or it is idle.
     */
    public void stopVoice() {
        if (null != audioManager && audioManager.isPlaying()) {
            audioManager.stopPlaying();
            LogUtil.e("audioManager.stopPlaying();==============");
        }
    }

    @Override
    public void onLoadingUpdate(MediaPlayer mp, int percent, int position, String dataUrl) {
    }

    /**
     * Each playback callback sets the model's voice state and then posts message 2, so the icon is
     * redrawn on the handler's thread instead of inside the callback.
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

    /**
     * Progress ticks arrive repeatedly; the state is set and message 2 posted only on the first
     * change to 2, so the animation is not restarted on every tick.
     */
    @Override
    public void updateProcess(long pos, int second, int position, String dataUrl) {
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
     * Stops playback and the voice animation so neither keeps running after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioManager != null) {
            if (audioManager.isPlaying())
                audioManager.stopPlaying();
            audioManager = null;
        }
        if (null != animationDrawable) {
            if (animationDrawable.isRunning())
                animationDrawable.stop();
            animationDrawable = null;
        }
    }

    /**
     * The handler is created along with the activity on the main thread, so every case below runs
     * there. Message codes: 0 fills the profile, 2 redraws the voice icon, 3 records acceptance, 4
     * records refusal.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initData();
                    break;
                case 2:
                    // Voice state 0 shows the idle icon, 1 the loading icon, and 2 the animated
                    // drawable. States 0 and 1 also stop any running animation and drop its
                    // reference.
                    switch (userInfoModel.getVoiceState()) {
                        case 0:
                            voiceState.setImageResource(R.mipmap.kd_found_voice);
                            if (null != animationDrawable) {
                                if (animationDrawable.isRunning()) {
                                    animationDrawable.stop();
                                }
                                animationDrawable = null;
                            }
                            break;
                        case 1:
                            voiceState.setImageResource(R.mipmap.kd_found_voice_loading);
                            if (null != animationDrawable) {
                                if (animationDrawable.isRunning()) {
                                    animationDrawable.stop();
                                }
                                animationDrawable = null;
                            }
                            break;
                        case 2:
                            voiceState.setImageResource(R.drawable.voice_anima);
                            // The cast needs voice_anima to resolve to an AnimationDrawable.
                            // Keeping the reference lets states 0 and 1 and onDestroy stop it
                            // later.
                            animationDrawable = (AnimationDrawable) voiceState.getDrawable();
                            animationDrawable.start();
                            break;
                    }
                    break;
                // Acceptance: the message row's status becomes 1 in MessageManager, and the caller
                // receives STATE 1 and IS_SEND_MSG true with RESULT_OK before the activity
                // finishes.
                case 3:
                    isDeal = 1;
                    is_send_msg = true;
                    buttonView.setVisibility(View.GONE);
                    dealView.setVisibility(View.VISIBLE);
                    dealState.setText(R.string.has_accept);
                    MessageManager.getInstance().updateMsgById(msgId, isDeal);
                    Intent intent = new Intent();
                    intent.putExtra(STATE, isDeal);
                    intent.putExtra(IS_SEND_MSG, is_send_msg);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                // Refusal mirrors case 3 with status 2.
                case 4:
                    isDeal = 2;
                    is_send_msg = true;
                    buttonView.setVisibility(View.GONE);
                    dealView.setVisibility(View.VISIBLE);
                    dealState.setText(R.string.has_refuse);
                    MessageManager.getInstance().updateMsgById(msgId, isDeal);
                    Intent intent2 = new Intent();
                    intent2.putExtra(STATE, isDeal);
                    intent2.putExtra(IS_SEND_MSG, is_send_msg);
                    setResult(RESULT_OK, intent2);
                    finish();
                    break;
            }
        }
    };

    List<UserInfoModel> userInfoModelList = new ArrayList<>();

    /**
     * user_id comes from the "user_id" extra and must be a numeric string; Long.parseLong throws
     * NumberFormatException otherwise. Only a response code of 0 posts message 3. Any other code
     * shows the server's reason and leaves the buttons in place.
     */
    @OnClick(R.id.accept_invite)
    public void acceptJoin() {
        NetClientAPI.clerkJoinShop(UserConstant.getCurrentUserInfo().getId(), Long.parseLong(user_id), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                if (null != baseResponse) {
                    if (baseResponse.getCode() == 0) {
                        handler.sendEmptyMessage(3);
                        ToastUtil.showToastLong(InviteJoinShopActivity.this, R.string.join_shop_success);
                    } else {
                        ToastUtil.showToastLong(InviteJoinShopActivity.this, baseResponse.getReason());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                ToastUtil.showToastLong(InviteJoinShopActivity.this, R.string.net_error);
            }
        });
    }

    /**
     * Refusal posts message 4 straight away, with no server call.
     */
    @OnClick(R.id.refuse_invite)
    public void refuseJoin() {
        handler.sendEmptyMessage(4);
    }

    /**
     * Without a network connection the request is skipped and the retry view is shown instead. A
     * null response returns without changing any view. A nonzero code or a failed request shows a
     * toast and the retry view, whose tap calls this again with shopId.
     */
    public void loadUser(long userId) {
        if (!AndUtil.isNetConnected(this)) {
            ToastUtil.showToastShort(this, R.string.net_error);
            noData.setVisibility(View.VISIBLE);
            return;
        }
        NetClientAPI.getUser(userId, new Callback<UserGetResponse>() {
            @Override
            public void success(UserGetResponse userGetResponse, Response response) {
                if (userGetResponse == null)
                    return;
                if (userGetResponse.getCode() == 0) {
                    // The model is stored before message 0 is posted, so initData reads the new
                    // user when the handler runs.
                    userInfoModel = userGetResponse.getResult().getUser();
                    handler.sendEmptyMessage(0);
                } else {
                    ToastUtil.showToastShort(InviteJoinShopActivity.this, userGetResponse.getReason());
                    noData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                ToastUtil.showToastShort(InviteJoinShopActivity.this, R.string.net_error);
                noData.setVisibility(View.VISIBLE);
            }
        });
    }
}
