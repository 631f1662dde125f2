/*
 * Runs an anonymous voice chat: it asks the server for a random partner, joins an audio channel
 * with them, counts down three minutes and lets this user like, report, switch partner or leave.
 * Timer ticks, network replies, anonymous-message events and phone-state changes are turned into
 * message codes for one Handler, which applies them to the views. Shared fields such as channel,
 * userId, like, remainTime and hasMatched carry the session across these paths. A partner arrives
 * either through joinTalk, where this side invites via START_TALK, or through an INVITE in
 * avListener, where this side answers. Both paths end in matched().
 */
package com.brilatra.app.chatmaster.activity.media;

import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.adapter.LimitChatAdapter;
import com.brilatra.app.chatmaster.av.AVCallback;
import com.brilatra.app.chatmaster.av.AVState;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;
import com.brilatra.app.chatmaster.net.response.JoinTalkResponse;
import com.brilatra.app.chatmaster.net.response.UserGetResponse;
import com.brilatra.app.chatmaster.service.PhoneReceiver;
import com.brilatra.app.chatmaster.service.im.ImAgoraConnection;
import com.brilatra.app.chatmaster.service.im.ImCoreService;
import com.brilatra.app.chatmaster.service.im.ImMessageProcess;
import com.brilatra.app.chatmaster.service.im.ImXmppConnection;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.ServiceUtils;
import com.brilatra.app.chatmaster.util.VoiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 匿名聊天页面
 */
public class LimitChatActivity extends BaseActivity implements SensorEventListener,
        AVCallback,
        ImMessageProcess.AnonListener {

    /**
     * Static flag that is true from onCreate until the end of onDestroy, readable from outside the
     * class.
     */
    public static boolean isUsing = false;

    @Bind(R.id.grid_view)
    GridView gridView;
    @Bind(R.id.name)
    TextView constellation;
    @Bind(R.id.time)
    TextView remainTimeText;
    @Bind(R.id.matched)
    View matchedView;
    @Bind(R.id.matching)
    TextView matchTextView;
    @Bind(R.id.sound)
    ImageView voiceBtn;
    @Bind(R.id.change)
    ImageView changeView;
    @Bind(R.id.like)
    ImageView imageLike;
    @Bind(R.id.close)
    ImageView closeView;
    @Bind(R.id.report)
    TextView report;

    /**
     * Holds the current partner's tags. The adapter is built on this same list object, so it is
     * changed in place and followed by notifyDataSetChanged.
     */
    private List<String> list = new ArrayList<>();
    private LimitChatAdapter adapter;
    private Timer timer;
    /**
     * True once an audio session with a partner has begun. close, change and the phone-call
     * handler end the audio and leave the channel only when it is set.
     */
    private boolean hasMatched = false;
    /**
     * Number of likes in the current match, raised by like() for this user and by alistener type
     * 603 for the partner. matched() resets it to 0, and reaching 2 lifts the time limit.
     */
    private int like = 0;
    /**
     * Whether this user already liked the current partner. It stops like() from counting twice and
     * picks the left or right icon when like is 1.
     */
    private boolean isLike = false;

    /**
     * Message codes for handler. The phone-state listener uses the literal 2001 instead of a named
     * constant.
     */
    private final int ENABLE_CLOSE_BUTTON = 100;// 設置關閉按鈕可用，避免誤點
    private final int CLOSE_PAGE = 101;// 關閉頁面
    private final int MATCHED_TALK = 102;// 匹配成功開始交談
    private final int UPDATE_TIME = 103;// 更新聊天計時
    private final int INIT_LIKE = 104;// 被喜歡
    private final int ENABLE_CHANGEVIEW = 105;// 設置更換按鈕可用，避免誤點
    private final int NO_LIMIT = 107;// 解除限制
    private final int START_TALK = 108;// 启动聊天

    /**
     * The partner's id, used to end audio, invite and like. reinit sets it to -1 while a new
     * partner is being sought.
     */
    long userId;
    private String channel;
    private UserInfoModel userInfoModel;
    private boolean noLimit = false;// 雙方都喜歡后不在收集限制
    /**
     * Created in a field initializer with no Looper argument, so it runs on the thread that
     * constructs the activity. The Timer thread and network callbacks post codes here so the views
     * are changed on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The literal 100 is the same code as ENABLE_CLOSE_BUTTON, posted 5000 ms after a
                // match.
                case 100:
                    if (closeView != null)
                        closeView.setEnabled(true);
                    break;
                case CLOSE_PAGE:
                    close();
                    break;
                // Both sides liked: the lit icon is shown and remainTime restarts at 0. From then
                // on UPDATE_TIME takes its like >= 2 branch and counts up instead of down.
                case NO_LIMIT:
                    noLimit = true;
                    imageLike.setBackgroundResource(R.mipmap.kd_anon_like_on);
                    remainTime = 0;
                    break;
                case MATCHED_TALK:
                    matched();
                    break;
                // The parent folder must exist before recording starts; clearing the cache
                // removes the whole folder tree, so every level is created.
                case START_TALK:// 创建匿名聊天启动相关
                    // Runs on the inviting side after joinTalk found a partner. It records audio
                    // to a path built from the channel, joins the channel, invites the partner by
                    // id and then shows the matched screen. userInfoModel is already set by
                    // joinTalk, so the tags appear at once.
                    hasMatched = true;
                    String localPath = VoiceUtil.getLocalRecordPath(channel);
                    File fileDir = new File(localPath);
                    if (!fileDir.getParentFile().exists()) {
                        fileDir.getParentFile().mkdirs();
                    }
                    ImAgoraConnection.getInstance().getAgoraAPI().getMedia().startRecording(localPath);
                    ImAgoraConnection.getInstance().joinChannel(channel);
                    ImAgoraConnection.getInstance().inviteUser(channel, userInfoModel.getId());
                    matched();
                    break;
                // Posted once a second by the timer. With like >= 2 it counts up, e.g. 0, 1, 2
                // after NO_LIMIT. Otherwise the value is shown and then decremented, so the
                // display runs from 180 down to 1. At 60 and 59 the phone also vibrates, and at 0
                // the call is ended and the page finishes without showing 0.
                case UPDATE_TIME:
                    if (like >= 2) {
                        setRemainTime(remainTime);
                        remainTime++;
                        break;
                    }
                    if (remainTime < 61 && remainTime > 58) {
                        setRemainTime(remainTime);
                        AppUtil.vibrate(LimitChatActivity.this);
                    } else if (remainTime <= 0) {
                        start = false;
                        leaveAndExit();
                    } else {
                        setRemainTime(remainTime);
                    }
                    remainTime--;
                    break;
                case INIT_LIKE:
                    initLike();
                    break;
                case ENABLE_CHANGEVIEW:
                    changeView.setEnabled(true);
                    break;
                // Sent when the phone goes off-hook, and follows the same steps as close(). Within
                // five seconds of a match the close button is still disabled, so only a toast is
                // shown and the chat goes on.
                case 2001:// 被电话打断
                    TCAgent.onEvent(LimitChatActivity.this, "niming_close");
                    if (!closeView.isEnabled()) {
                        ToastUtil.showToastShort(LimitChatActivity.this, getResources().getString(R.string.five_second));
                    } else {
                        if (hasMatched) {// 若語音接通，則先結束語音，結束channel，在結束頁面
                            ImAgoraConnection.getInstance().endAudio(channel, userId);
                            ImAgoraConnection.getInstance().leaveChannel(channel);
                            hasMatched = false;
                        }
                        endTimer();
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Broadcast action for phone-state changes, registered with the highest priority in
     * registerPhone.
     */
    public static final String B_PHONE_STATE = TelephonyManager.ACTION_PHONE_STATE_CHANGED;
    /**
     * Only the off-hook state acts, by posting code 2001. The idle and ringing states are just
     * logged.
     */
    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtil.i("挂断");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtil.i("响铃");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtil.i("接听");
                    handler.sendEmptyMessage(2001);
                    break;
            }
        }
    };

    private PhoneReceiver mPhoneReceiver;

    /**
     * Hands listener to a new PhoneReceiver and registers it for phone-state broadcasts. Each call
     * must be matched by unregisterPhone, which onDestroy does.
     */
    public void registerPhone() {
        // 注冊廣播
        mPhoneReceiver = new PhoneReceiver(listener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(B_PHONE_STATE);
        intentFilter.setPriority(Integer.MAX_VALUE);// 設置最高優先級
        registerReceiver(mPhoneReceiver, intentFilter);
    }

    public void unregisterPhone() {
        // 注銷廣播
        unregisterReceiver(mPhoneReceiver);
    }

    /**
     * Current speaker mode. It starts false to match setSpeeker(false) in onCreate and is flipped
     * by setVoiceSpeaker.
     */
    boolean isSpeaker = false;// 悬浮窗扬声器切换

    /**
     * Registers the phone receiver, turns speaker mode off, sets isUsing, puts the views in their
     * waiting state, asks the server for a partner, starts proximity handling and subscribes to
     * audio and anonymous events. onDestroy undoes the registrations and subscriptions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limitchat);
        registerPhone();

        // 初始化扬声器切换
        ImAgoraConnection.getInstance().setSpeeker(false);

        isUsing = true;
        initView();
        joinTalk();
        initSensor();
        ImAgoraConnection.getInstance().setCallbackListener(this);
        ImMessageProcess.instance().setAnonListener(this);
    }

    /**
     * On the answering side, INVITE accepts the partner's audio, joins their channel and shows the
     * matched screen at once. loadUser then fetches the profile and posts MATCHED_TALK again,
     * which reruns matched(), restarting the countdown at 180 and filling the tags. account goes
     * through Long.valueOf, which throws NumberFormatException for non-numeric text.
     */
    @Override
    public void avListener(AVState state, String channelName, String account) {
        LogUtil.e("==avListener");
        LogUtil.e("==avListener" + state);
        switch (state) {
            case INVITE:
                hasMatched = true;
                channel = channelName;
                userId = Long.valueOf(account);
                ImAgoraConnection.getInstance().acceptAudio(channel, userId);
                ImAgoraConnection.getInstance().joinChannel(channel);
                handler.sendEmptyMessage(MATCHED_TALK);
                loadUser(userId);
                break;
            // FAIL and OFFLINE stop the timer and leave the channel but keep the page open, unlike
            // USER_LEAVE, which also finishes it.
            case FAIL:
            case OFFLINE:
                endTimer();
                ImAgoraConnection.getInstance().leaveChannel(channelName);

                break;
            case USER_LEAVE:
                endTimer();
                ImAgoraConnection.getInstance().leaveChannel(channelName);
                finish();
                break;
        }
    }

    /**
     * A failure or a non-zero code is ignored, so the partner's tags and sign stay empty on the
     * answering side.
     */
    private void loadUser(long userId) {
        NetClientAPI.getUser(userId, new Callback<UserGetResponse>() {
            @Override
            public void success(UserGetResponse userGetResponse, Response response) {
                if (userGetResponse != null && userGetResponse.getCode() == 0) {
                    userInfoModel = userGetResponse.getResult().getUser();
                    handler.sendEmptyMessage(MATCHED_TALK);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Puts the page in its waiting state: the matching text is shown, the report button and
     * partner panel are hidden, and the like icon reflects the current count.
     */
    private void initView() {
        matchTextView.setVisibility(View.VISIBLE);
        report.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        adapter = new LimitChatAdapter(this, list);
        gridView.setAdapter(adapter);
        matchedView.setVisibility(View.GONE);
        initLike();
    }

    /**
     * Switches to the talking state. It resets like to 0, starts the countdown at 180 seconds, and
     * disables change and close until delayed messages re-enable them after 5000 ms. Because it
     * can run twice per match (INVITE, then loadUser), each call restarts both the timer and the
     * countdown.
     */
    private void matched() {
        like = 0;
        matchTextView.setVisibility(View.GONE);
        report.setVisibility(View.VISIBLE);
        matchedView.setVisibility(View.VISIBLE);
        remainTime = 180;// 初始化成3分钟
        setRemainTime(remainTime);
        changeView.setEnabled(false);
        handler.sendEmptyMessageDelayed(ENABLE_CHANGEVIEW, 5000);
        closeView.setEnabled(false);
        handler.sendEmptyMessageDelayed(ENABLE_CLOSE_BUTTON, 5000);
        startTimer();
        initLike();
        initGridView();
    }

    /**
     * Maps like to the icon: 0 is plain; 1 is left if this user did the liking and right if the
     * partner did; 2 posts NO_LIMIT. For example, this user taps like (1, left), then the
     * partner's 603 arrives (2) and the limit is lifted. Values above 2 change nothing.
     */
    private void initLike() {
        switch (like) {
            case 0:
                imageLike.setBackgroundResource(R.mipmap.kd_anon_like_up);
                break;
            case 1:
                if (isLike) {
                    imageLike.setBackgroundResource(R.mipmap.kd_anon_like_left);
                } else {
                    imageLike.setBackgroundResource(R.mipmap.kd_anon_like_right);
                }
                break;
            case 2:
                handler.sendEmptyMessage(NO_LIMIT);
                break;
        }
    }

    /**
     * Undoes onCreate's registrations, tells the server this user left, stops the timer and
     * releases the proximity wake lock. The try block keeps a sensor or wake-lock error from
     * stopping the steps after it, and isUsing is cleared last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPhone();
        ImAgoraConnection.getInstance().setCallbackListener(null);
        ImMessageProcess.instance().removeAnonListener();
        exitTalk();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        try {
            if (sensorManager != null) {// 释放距离传感器
                if (this.localWakeLock.isHeld()) {
                    this.localWakeLock.release();
                }
                this.sensorManager.unregisterListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isUsing = false;
    }

    /**
     * The list is replaced only when the partner has tags, so an empty tag set keeps whatever list
     * already holds. The sign text comes from the birthday. With no partner loaded, only the
     * adapter refresh runs.
     */
    private void initGridView() {
        if (userInfoModel != null) {
            if (userInfoModel.getTags() != null && !userInfoModel.getTags().isEmpty()) {
                list.clear();
                list.addAll(userInfoModel.getTags());
            }
            constellation.setText(AppUtil.getCollstellation(userInfoModel.getBirthday()));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Before a partner is known, this only shows the success toast. Otherwise it reports the
     * partner's id together with the current user's id.
     */
    @OnClick(R.id.report)
    public void reportUser() {
        TCAgent.onEvent(this, "niming_jubao");
        if (userInfoModel == null) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.complaint_success);
        } else {
            AppUtil.reportUser(UserConstant.getCurrentUserInfo().getId(), userInfoModel.getId());// 舉報
        }
    }

    /**
     * During the first five seconds of a match this only shows a toast. Otherwise it hangs up if
     * connected, stops the timer and asks for a new partner through reinit.
     */
    @OnClick(R.id.change)
    public void change() {
        TCAgent.onEvent(this, "change_nimingliao");
        if (!changeView.isEnabled()) {
            ToastUtil.showToastShort(this, R.string.five_second);
            return;
        }
        if (hasMatched) {// 若語音接通，則先結束語音，結束channel
            ImAgoraConnection.getInstance().endAudio(channel, userId);
            ImAgoraConnection.getInstance().leaveChannel(channel);
        }
        endTimer();
        hasMatched = false;
        reinit();
    }

    /**
     * Clears the old partner's data and returns the views to the waiting state, then calls
     * joinTalk for a new partner. The list is cleared in place so the adapter drops the old tags.
     */
    private void reinit() {
        TCAgent.onEvent(this, "niming_switch");
        if (!changeView.isEnabled()) {
            ToastUtil.showToastShort(this, R.string.five_second);
            return;
        }
        isLike = false;
        matchTextView.setVisibility(View.VISIBLE);
        report.setVisibility(View.GONE);
        matchedView.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        start = false;
        list.clear();
        userInfoModel = null;
        userId = -1;
        adapter.notifyDataSetChanged();
        joinTalk();
    }

    /**
     * Reached from the close button, the back key and CLOSE_PAGE. While closeView is disabled it
     * only shows a toast. When audio is connected, it ends the call and leaves the channel before
     * finishing.
     */
    @OnClick(R.id.close)
    public void close() {
        TCAgent.onEvent(this, "niming_close");
        if (!closeView.isEnabled()) {
            ToastUtil.showToastShort(this, R.string.five_second);
        } else {
            if (hasMatched) {// 若語音接通，則先結束語音，結束channel，在結束頁面
                ImAgoraConnection.getInstance().endAudio(channel, userId);
                ImAgoraConnection.getInstance().leaveChannel(channel);
                hasMatched = false;
            }
            endTimer();
            finish();
        }
    }

    /**
     * Flips speaker mode and swaps the icon, showing the down icon while the speaker is on.
     */
    @OnClick(R.id.sound)
    public void setVoiceSpeaker() {
        TCAgent.onEvent(this, "niming_speaker");
        isSpeaker = !isSpeaker;
        ImAgoraConnection.getInstance().setSpeeker(isSpeaker);
        voiceBtn.setImageResource(isSpeaker ? R.mipmap.kd_info_chat_call_hf_down : R.mipmap.kd_info_chat_call_hf_up);
    }

    /**
     * Called when the countdown reaches zero. Unlike close, it checks neither the button state nor
     * hasMatched before ending audio and finishing.
     */
    private void leaveAndExit() {
        ImAgoraConnection.getInstance().endAudio(channel, userId);
        ImAgoraConnection.getInstance().leaveChannel(channel);
        finish();
    }

    /**
     * 匹配相关界面数据处理
     */
    private int remainTime = 180;// 倒计时时间
    private boolean start = false;// 時間已開始計時

    /**
     * 启动计时
     */
    private void startTimer() {
        // Any running timer is cancelled first so ticks from two timers never overlap.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        try {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(UPDATE_TIME);
                }
            };
            // A daemon Timer ticks every 1000 ms after a first delay of 1000 ms. Each tick only
            // posts UPDATE_TIME, so the counting runs on the handler's thread.
            timer = new Timer(true);
            timer.schedule(timerTask, 1000, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束计时
     */
    private void endTimer() {
        // Does nothing when no timer is running, so callers invoke it without checking.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Formats the seconds with AppUtil.getCostTime and makes the time label visible.
     */
    private void setRemainTime(int _time) {
        String constTime = AppUtil.getCostTime(_time);
        remainTimeText.setVisibility(View.VISIBLE);
        remainTimeText.setText(constTime);
    }

    /**
     * Counts this user's like once per partner; isLike blocks repeats until reinit clears it. Each
     * counted like updates the icon and is sent for userId.
     */
    @OnClick(R.id.like)
    public void like() {
        TCAgent.onEvent(this, "niming_like_user");
        if (!isLike) {
            this.isLike = true;
            like++;
            initLike();
            ActivityHelper.likeLimitTalk(userId);
        }
    }

    /**
     * Routed through close(), so the back key is also blocked for five seconds after a match.
     */
    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * Type 603 means the partner liked this user. like is raised here, the icon update is posted
     * to the handler, and other types are ignored.
     */
    @Override
    public void alistener(int type, UserInfoModel userInfo, String channelName) {
        LogUtil.e("==alistener" + type);
        LogUtil.e("==alistener");
        switch (type) {
            case 603:// 有人喜欢你了
                LogUtil.e("like number:" + like);
                like++;
                handler.sendEmptyMessage(INIT_LIKE);
                break;
        }
    }

    /**
     * 创建匿名聊天连接
     */
    private void joinTalk() {
        // A zero code with a user stores the partner, builds the channel name from type 1 and both
        // ids, and posts START_TALK. Any other reply leaves the page waiting. A network failure
        // shows a toast and posts CLOSE_PAGE after 1000 ms.
        NetClientAPI.joinAnony(UserConstant.getCurrentUserInfo().getId(), new Callback<JoinTalkResponse>() {
            @Override
            public void success(JoinTalkResponse baseResponse, Response response) {
                if (baseResponse.getCode() == 0 && baseResponse.getResult().getUser() != null) {
                    userInfoModel = baseResponse.getResult().getUser();
                    // 生成聊天渠道
                    channel = AppUtil.genChannel(1, UserConstant.getCurrentUserInfo().getId(), userInfoModel.getId());
                    userId = userInfoModel.getId();
                    handler.sendEmptyMessage(START_TALK);
                    LogUtil.e("===");
                    LogUtil.e("channel===" + channel);
                    LogUtil.e("userId===" + userId);
                    LogUtil.e("userInfoModel===" + userInfoModel.toString());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                handler.sendEmptyMessageDelayed(CLOSE_PAGE, 1000);
                ToastUtil.showToastShort(LimitChatActivity.this,
                        R.string.check_net);
            }
        });
    }

    /**
     * 匿名聊天退出
     */
    private void exitTalk() {
        // Tells the server this user left the anonymous chat. The result is unused, and a failure
        // is only printed.
        NetClientAPI.exitAnony(UserConstant.getCurrentUserInfo().getId(), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();

            }
        });
    }

    /**
     * 手机距离传感器处理
     */
    private SensorManager sensorManager;
    private Sensor proximity;
    private PowerManager localPowerManager = null;
    private PowerManager.WakeLock localWakeLock = null;

    /**
     * Acquires a proximity wake lock, which keeps the screen off while something is near. It also
     * listens to the proximity sensor so onSensorChanged can take and drop that lock.
     */
    private void initSensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        localPowerManager = ((PowerManager) getSystemService("power"));

        localWakeLock = this.localPowerManager.newWakeLock(
                PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");
        this.localWakeLock.acquire();

        this.sensorManager.registerListener(this,
                this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // A reading of 0 means an object is near, such as the phone at the ear, so the lock is
        // taken. Any other value releases it. setReferenceCounted(false) makes a single release
        // free the lock even if acquire ran more than once.
        float[] its = event.values;
        if ((its != null) && (event.sensor.getType() == Sensor.TYPE_PROXIMITY)) {
            System.out.println("its[0]:" + its[0]);

            if (its[0] == 0.0D) {
                // 贴近手机
                System.out.println("hands up");
                LogUtil.d("hands up in calling activity");
                if (!localWakeLock.isHeld())
                    this.localWakeLock.acquire();
            } else {
                // 远离手机
                System.out.println("hands moved");
                LogUtil.d("hands moved in calling activity");
                if (localWakeLock.isHeld()) {
                    this.localWakeLock.setReferenceCounted(false);
                    this.localWakeLock.release();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the proximity listener again each time the page resumes.
        this.sensorManager.registerListener(this,
                this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    // 后台服务保持连接
    private void isConnected() {
        // Keeps the messaging link up. It starts ImCoreService if it is not running and asks it to
        // check the Agora login. When the XMPP connection is down, it tries to connect and log in,
        // printing any exception.
        LogUtil.i("ImCoreService is started============"
                + ServiceUtils.isServiceWork(this,
                "com.brilatra.app.chatmaster.service.im.ImCoreService"));

        if (!ServiceUtils.isServiceWork(this, "com.brilatra.app.chatmaster.service.im.ImCoreService")) {
            Intent service = new Intent(this, ImCoreService.class);
            startService(service);
        }
        LogUtil.i("ImXmppConnection.getConnection().isConnected()==========================="
                + ImXmppConnection.getInstance().isConnected());

        ImCoreService.getInstance().checkAgoraLogin();
        if (!ImXmppConnection.getInstance().getConnection().isConnected()) {
            LogUtil.i("not connected");
            try {
                ImXmppConnection.getInstance().getConnection();
                ImXmppConnection.getInstance().connect();
                ImXmppConnection.getInstance().login(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
