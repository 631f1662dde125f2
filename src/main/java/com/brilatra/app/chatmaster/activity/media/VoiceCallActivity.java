package com.brilatra.app.chatmaster.activity.media;

import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.AndUtil;
import com.android.app.core.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.message.AllMessageHelper;
import com.brilatra.app.chatmaster.av.AVCallback;
import com.brilatra.app.chatmaster.av.AVState;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.QiniuClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;
import com.brilatra.app.chatmaster.net.response.EndTalkResponse;
import com.brilatra.app.chatmaster.net.response.GetCdnTokenResponse;
import com.brilatra.app.chatmaster.net.response.GetTalkResponse;
import com.brilatra.app.chatmaster.net.response.UploadFileResponse;
import com.brilatra.app.chatmaster.net.response.UserGetResponse;
import com.brilatra.app.chatmaster.service.PhoneReceiver;
import com.brilatra.app.chatmaster.service.im.ImAgoraConnection;
import com.brilatra.app.chatmaster.service.im.ImMessageProcess;
import com.brilatra.app.chatmaster.service.im.MessageProcessHelper;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.UIDialogUtil;
import com.brilatra.app.chatmaster.util.VoiceUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * 语音通话页面
 * One voice call with one user over the Agora signalling wrapper (ImAgoraConnection).
 * <p>
 * FLAG CALL_OUT (100, AppUtil.callVoiceActivity): this user calls. MODEL holds the callee. The
 * talk time this user can afford with the callee is asked first (NetClientAPI.getTalkTime, in
 * seconds, negative for no limit, 0 for a balance too low); then a channel "a..." is made
 * (AppUtil.genChannel type 0), joined, and the callee invited. When the callee joins the channel
 * (AVState.START) the call is connected and reported with startTalk; the remaining time counts
 * down and the call is hung up when it runs out.
 * <p>
 * FLAG CALL_IN (101, ImAgoraConnection's invite or CoreServiceHelper.startVoiceActivity): this
 * user is called on "channel"; the caller comes as MODEL or as "account_id" (then fetched with
 * getUser). It rings until accepted (accept the invite and join the channel), refused (with or
 * without a text message to the caller), or ended by the caller.
 * <p>
 * A connected call leaves a call record in the chat with the peer
 * (MessageProcessHelper.closeVoice), is ended with endTalk by whichever side hangs up or hears the
 * other do so, and its local recording is uploaded and added with addAudio.
 */
public class VoiceCallActivity extends BaseActivity implements AVCallback, SensorEventListener,
        ImMessageProcess.CloseListener {

    public static final String FLAG = "flag";
    public static final String MODEL = "model";
    /** FLAG values. */
    public static final int CALL_OUT = 100;
    public static final int CALL_IN = 101;

    /**
     * True from onCreate until onDestroy. Other screens check it before starting a call, and the
     * invite handler refuses incoming calls while it is set.
     */
    public static boolean activityIsUsing = false;

    /** talk_type of startTalk: voice call, the same number AppUtil.genChannel uses for "a". */
    private static final int TALK_TYPE_VOICE = 0;
    /** fromSource and content type of the refusal text sent to the caller: a plain text chat message. */
    private static final int MSG_SOURCE = 1001;
    private static final int MSG_TYPE_TEXT = 100;

    private final int UPDATE_TIME = 100;// 更新通话计时
    private final int CLOSE_PAGE = 101;// 關閉頁面
    private final int PHONE_OFFHOOK = 102;// 被电话打断
    private final int PEER_CLOSE = 103;// 对方挂断
    private final int PEER_OFFLINE = 104;// 对方不在线

    private ImageView avatarView;
    private TextView nameView;
    private TextView stateView;
    private TextView timeView;
    private TextView remainView;
    private View incomingLayout;
    private View callingLayout;
    private ImageView speakerView;

    private int flag;
    private UserInfoModel userInfoModel;
    private long otherId;
    private String channel;

    /** Seconds this user can talk with the callee; negative means no limit. Only for CALL_OUT. */
    private long talkTime = -1;
    private boolean connected = false;
    private boolean ended = false;
    private boolean warned = false;
    private boolean isSpeaker = false;
    private Timer timer;
    private MediaPlayer ringPlayer;

    /**
     * Runs on the main thread: timer ticks, phone interruptions and the IM notices all post here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_TIME:
                    updateTime();
                    break;
                case CLOSE_PAGE:
                    finish();
                    break;
                case PHONE_OFFHOOK:
                    if (flag == CALL_IN && !connected) {
                        refuse();
                    } else {
                        hangUp();
                    }
                    break;
                case PEER_CLOSE:
                    peerEnded(R.string.voice_call_end);
                    break;
                case PEER_OFFLINE:
                    peerEnded(R.string.voice_call_offline);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only OFFHOOK acts: a phone call taken during the voice call ends it.
     */
    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                handler.sendEmptyMessage(PHONE_OFFHOOK);
            }
        }
    };

    private PhoneReceiver phoneReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_call);
        activityIsUsing = true;

        Intent intent = getIntent();
        flag = intent.getIntExtra(FLAG, CALL_OUT);
        userInfoModel = (UserInfoModel) intent.getSerializableExtra(MODEL);
        channel = intent.getStringExtra("channel");
        String account = intent.getStringExtra("account_id");
        if (userInfoModel != null) {
            otherId = userInfoModel.getId();
        } else if (!TextUtils.isEmpty(account)) {
            otherId = Long.valueOf(account);
        }

        initView();
        registerPhone();
        initSensor();
        ImAgoraConnection.getInstance().setCallbackListener(this);
        ImAgoraConnection.getInstance().setSpeeker(false);
        ImMessageProcess.instance().addListener(getClass().getSimpleName(), this);

        if (flag == CALL_IN) {
            if (userInfoModel == null) {
                loadUser(otherId);
            }
            startRing();
        } else {
            ImAgoraConnection.getInstance().checkAgoraLogin();
            getTalkTime();
        }
    }

    private void initView() {
        avatarView = (ImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.name);
        stateView = (TextView) findViewById(R.id.call_state);
        timeView = (TextView) findViewById(R.id.call_time);
        remainView = (TextView) findViewById(R.id.remain_time);
        incomingLayout = findViewById(R.id.incoming_layout);
        callingLayout = findViewById(R.id.calling_layout);
        speakerView = (ImageView) findViewById(R.id.speaker);

        findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accept();
            }
        });
        findViewById(R.id.refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuse();
            }
        });
        findViewById(R.id.refuse_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuseWithMessage();
            }
        });
        findViewById(R.id.hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
        speakerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVoiceSpeaker();
            }
        });

        timeView.setVisibility(View.GONE);
        remainView.setVisibility(View.GONE);
        if (flag == CALL_IN) {
            stateView.setText(R.string.voice_call_incoming);
            incomingLayout.setVisibility(View.VISIBLE);
            callingLayout.setVisibility(View.GONE);
        } else {
            stateView.setText(R.string.voice_call_calling);
            incomingLayout.setVisibility(View.GONE);
            callingLayout.setVisibility(View.VISIBLE);
        }
        showUser();
    }

    private void showUser() {
        if (userInfoModel == null) {
            return;
        }
        nameView.setText(userInfoModel.getNick_name());
        Glide.with(this).load(userInfoModel.getAvatar()).centerCrop()
                .placeholder(R.mipmap.kd_general_headportrait_150x150).into(avatarView);
    }

    /**
     * The caller of an incoming invite came only as an id. Code 0 fills the name and avatar; on
     * failure the screen goes on without them.
     */
    private void loadUser(long userId) {
        NetClientAPI.getUser(userId, new Callback<UserGetResponse>() {
            @Override
            public void success(UserGetResponse userGetResponse, Response response) {
                if (userGetResponse != null && userGetResponse.getCode() == 0
                        && userGetResponse.getResult() != null && !isFinishing()) {
                    userInfoModel = userGetResponse.getResult().getUser();
                    showUser();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    // ---- 呼出

    /**
     * Asks how long this user can talk with the callee before inviting. 0 closes the screen with
     * the balance hint; a failure closes it with the network hint.
     */
    private void getTalkTime() {
        if (!AndUtil.isNetConnected(this)) {
            ToastUtil.showToastShort(this, R.string.check_net);
            finish();
            return;
        }
        NetClientAPI.getTalkTime(UserConstant.getCurrentUserInfo().getId(), otherId, new Callback<GetTalkResponse>() {
            @Override
            public void success(GetTalkResponse talkResponse, Response response) {
                if (ended || isFinishing()) {
                    return;
                }
                if (talkResponse == null || talkResponse.getCode() != 0 || talkResponse.getResult() == null) {
                    ToastUtil.showToastShort(VoiceCallActivity.this, R.string.check_net);
                    finish();
                    return;
                }
                talkTime = talkResponse.getResult().getTalk_time();
                if (talkTime == 0) {
                    ToastUtil.showToastShort(VoiceCallActivity.this, R.string.balance_less);
                    finish();
                    return;
                }
                setRemainTime(talkTime);
                call();
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                if (!ended && !isFinishing()) {
                    ToastUtil.showToastShort(VoiceCallActivity.this, R.string.check_net);
                    finish();
                }
            }
        });
    }

    /**
     * Joins a new "a" channel and invites the callee into it.
     */
    private void call() {
        channel = AppUtil.genChannel(0, UserConstant.getCurrentUserInfo().getId(), otherId);
        LogUtil.e("voice call channel===" + channel);
        ImAgoraConnection.getInstance().joinChannel(channel);
        ImAgoraConnection.getInstance().inviteUser(channel, otherId);
    }

    // ---- 呼入

    private void accept() {
        if (ended || connected) {
            return;
        }
        stopRing();
        ImAgoraConnection.getInstance().acceptAudio(channel, otherId);
        ImAgoraConnection.getInstance().joinChannel(channel);
        onConnected();
    }

    private void refuse() {
        if (ended) {
            return;
        }
        ended = true;
        stopRing();
        ImAgoraConnection.getInstance().refuseUser(channel, otherId);
        finish();
    }

    /**
     * Refuses after the user picked one of the refuse_msg texts, which goes to the caller as a
     * chat message.
     */
    private void refuseWithMessage() {
        if (ended) {
            return;
        }
        VoiceUtil.showRefuseText(this, new UIDialogUtil.DialogCallback() {
            @Override
            public void call(View view, Object o) {
                int position = (Integer) o;
                String text = getResources().getStringArray(R.array.refuse_msg)[position];
                if (userInfoModel != null) {
                    AllMessageHelper.saveAndSend(userInfoModel, MSG_TYPE_TEXT, text, "",
                            System.currentTimeMillis(), null, MSG_SOURCE);
                }
                refuse();
            }
        });
    }

    // ---- 通话中

    /**
     * Both sides: the callee on accepting, the caller when the callee joins the channel.
     */
    private void onConnected() {
        if (connected || ended) {
            return;
        }
        connected = true;
        stopRing();
        ImAgoraConnection.getInstance().zeroTime();
        startRecording();
        stateView.setText(R.string.voice_call_talking);
        incomingLayout.setVisibility(View.GONE);
        callingLayout.setVisibility(View.VISIBLE);
        timeView.setVisibility(View.VISIBLE);
        timeView.setText(AppUtil.getCostTime(0));
        startTimer();
        if (flag == CALL_OUT) {
            NetClientAPI.startTalk(UserConstant.getCurrentUserInfo().getId(), otherId, channel, TALK_TYPE_VOICE,
                    new Callback<BaseResponse>() {
                        @Override
                        public void success(BaseResponse baseResponse, Response response) {
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.printStackTrace();
                        }
                    });
        }
    }

    /**
     * The recording goes to VoiceUtil.getLocalRecordPath(channel); its folder must exist first.
     */
    private void startRecording() {
        try {
            String localPath = VoiceUtil.getLocalRecordPath(channel);
            File parent = new File(localPath).getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            ImAgoraConnection.getInstance().getAgoraAPI().getMedia().startRecording(localPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once a second: the call time so far, and for the caller the time left, with a vibration
     * when one minute is left and a hang-up when none is.
     */
    private void updateTime() {
        if (ended) {
            return;
        }
        int cost = ImAgoraConnection.getInstance().getAudioCostTime();
        timeView.setText(AppUtil.getCostTime(cost));
        if (flag == CALL_OUT && talkTime >= 0) {
            long remain = talkTime - cost;
            if (remain <= 0) {
                setRemainTime(0);
                hangUp();
                return;
            }
            if (remain <= 60 && !warned) {
                warned = true;
                AppUtil.vibrate(this);
            }
            setRemainTime(remain);
        }
    }

    /**
     * Seconds left; negative shows the no-limit text.
     */
    private void setRemainTime(long seconds) {
        remainView.setVisibility(View.VISIBLE);
        remainView.setText(getString(R.string.voice_call_remain,
                AppUtil.getRemainderTime(seconds < 0 ? -1 : seconds * 1000)));
    }

    private void setVoiceSpeaker() {
        isSpeaker = !isSpeaker;
        ImAgoraConnection.getInstance().setSpeeker(isSpeaker);
        speakerView.setImageResource(isSpeaker ? R.mipmap.kd_info_chat_call_hf_down : R.mipmap.kd_info_chat_call_hf_up);
    }

    /**
     * This user ends the call, or cancels an outgoing one not yet answered.
     */
    private void hangUp() {
        endCall(true);
        finish();
    }

    /**
     * The peer ended, refused or could not be reached: shows why, then closes a moment later.
     */
    private void peerEnded(int textId) {
        if (ended) {
            return;
        }
        stateView.setText(textId);
        endCall(false);
        handler.sendEmptyMessageDelayed(CLOSE_PAGE, 1000);
    }

    /**
     * Runs once: ends the invite with the peer (when notifyPeer), leaves the channel, and settles a
     * connected call.
     */
    private void endCall(boolean notifyPeer) {
        if (ended) {
            return;
        }
        ended = true;
        stopRing();
        endTimer();
        // Read before leaving the channel, which stops the count.
        int cost = connected ? ImAgoraConnection.getInstance().getAudioCostTime() : 0;
        if (channel != null) {
            if (notifyPeer) {
                ImAgoraConnection.getInstance().endAudio(channel, otherId);
            }
            ImAgoraConnection.getInstance().leaveChannel(channel);
        }
        if (connected) {
            settle(cost);
        }
    }

    /**
     * A connected call: the call record in the chat, endTalk (either side may end the talk first;
     * the backend settles it once; the caller is shown its cost when there is one), and the upload
     * of the local recording.
     */
    private void settle(int cost) {
        if (userInfoModel != null) {
            MessageProcessHelper.closeVoice(userInfoModel, AppUtil.costTime(cost));
        }
        final boolean caller = flag == CALL_OUT;
        NetClientAPI.endTalk(channel, new Callback<EndTalkResponse>() {
            @Override
            public void success(EndTalkResponse endTalkResponse, Response response) {
                if (caller && endTalkResponse != null && endTalkResponse.getCode() == 0
                        && endTalkResponse.getResult() != null && endTalkResponse.getResult().getMoney() > 0) {
                    ToastUtil.showToastShort(MyApplication.appContext, MyApplication.appContext.getString(
                            R.string.cost_money, String.valueOf(endTalkResponse.getResult().getMoney())));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
        uploadRecord(channel);
    }

    /**
     * Uploads the call's recording, if one was written, and adds it to the user's records. Runs on
     * after the screen has closed.
     */
    private static void uploadRecord(final String channel) {
        final File file = new File(VoiceUtil.getLocalRecordPath(channel));
        if (!file.exists() || file.length() == 0) {
            return;
        }
        final long myId = UserConstant.getCurrentUserInfo().getId();
        NetClientAPI.getCDNToken(new Callback<GetCdnTokenResponse>() {
            @Override
            public void success(GetCdnTokenResponse getCdnTokenResponse, Response response) {
                if (getCdnTokenResponse == null || getCdnTokenResponse.getCode() != 0) {
                    return;
                }
                String token = getCdnTokenResponse.getResult().getToken();
                final String domain = getCdnTokenResponse.getResult().getDomain();
                QiniuClientAPI.uploadFileToQN1(new TypedFile("", file), token, new Callback<UploadFileResponse>() {
                    @Override
                    public void success(UploadFileResponse uploadFileResponse, Response response) {
                        if (uploadFileResponse == null) {
                            return;
                        }
                        String url = domain + uploadFileResponse.getKey();
                        NetClientAPI.addAudio(myId, channel, url, new Callback<BaseResponse>() {
                            @Override
                            public void success(BaseResponse baseResponse, Response response) {
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                error.printStackTrace();
                            }
                        });
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Events of the signalling wrapper, on the main thread. SELF_END and END follow this user's
     * own hang-up and need nothing more.
     */
    @Override
    public void avListener(AVState state, String channelName, String account) {
        LogUtil.e("voice call avListener " + state + " " + channelName + " " + account);
        switch (state) {
            case START:
                if (flag == CALL_OUT) {
                    onConnected();
                }
                break;
            case REFUSE:
                peerEnded(R.string.has_refuse);
                break;
            case OFFLINE:
                peerEnded(R.string.voice_call_offline);
                break;
            case FAIL:
                ToastUtil.showToastShort(this, R.string.check_net);
                hangUp();
                break;
            case USER_END:
            case USER_LEAVE:
                peerEnded(R.string.voice_call_end);
                break;
            default:
                break;
        }
    }

    // ---- ImMessageProcess.CloseListener: notices about the peer from the IM server (any thread)

    @Override
    public void closeVoice(long userId) {
        if (userId == otherId) {
            handler.sendEmptyMessage(PEER_CLOSE);
        }
    }

    @Override
    public void startVoice(long userId) {
    }

    @Override
    public void offLine(long userId) {
        if (userId == otherId && !connected) {
            handler.sendEmptyMessage(PEER_OFFLINE);
        }
    }

    @Override
    public void onBackPressed() {
        if (flag == CALL_IN && !connected) {
            refuse();
        } else {
            hangUp();
        }
    }

    // ---- 铃声

    /**
     * The device's ringtone, looping, and one vibration when the user allows it.
     */
    private void startRing() {
        try {
            Uri uri = AppUtil.getSystemDefultRingtoneUri(this);
            if (uri != null) {
                ringPlayer = new MediaPlayer();
                ringPlayer.setDataSource(this, uri);
                ringPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                ringPlayer.setLooping(true);
                ringPlayer.prepare();
                ringPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopRing();
        }
        AppUtil.vibrate(this);
    }

    private void stopRing() {
        if (ringPlayer != null) {
            try {
                ringPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ringPlayer.release();
            ringPlayer = null;
        }
    }

    // ---- 计时

    private void startTimer() {
        endTimer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(UPDATE_TIME);
            }
        };
        timer = new Timer(true);
        timer.schedule(timerTask, 1000, 1000);
    }

    private void endTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // ---- 电话打断

    private void registerPhone() {
        phoneReceiver = new PhoneReceiver(phoneListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(phoneReceiver, intentFilter);
    }

    // ---- 距离传感器: the screen goes off while the phone is held to the ear

    private SensorManager sensorManager;
    private Sensor proximity;
    private PowerManager.WakeLock localWakeLock;

    private void initSensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximity = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (proximity == null) {
            return;
        }
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        localWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "VoiceCall");
        localWakeLock.setReferenceCounted(false);
        sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (localWakeLock == null || event.sensor.getType() != Sensor.TYPE_PROXIMITY) {
            return;
        }
        // A reading of 0 is taken as the phone being held to the face.
        if (event.values[0] == 0.0f) {
            if (!localWakeLock.isHeld()) {
                localWakeLock.acquire();
            }
        } else if (localWakeLock.isHeld()) {
            localWakeLock.release();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen closed by the system mid-call still ends it.
        if (!ended) {
            if (flag == CALL_IN && !connected) {
                ended = true;
                stopRing();
                ImAgoraConnection.getInstance().refuseUser(channel, otherId);
            } else {
                endCall(true);
            }
        }
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(phoneReceiver);
        ImMessageProcess.instance().removeListener(getClass().getSimpleName());
        if (ImAgoraConnection.getInstance().getCallbackListener() == this) {
            ImAgoraConnection.getInstance().setCallbackListener(null);
        }
        if (sensorManager != null && proximity != null) {
            sensorManager.unregisterListener(this);
        }
        if (localWakeLock != null && localWakeLock.isHeld()) {
            localWakeLock.release();
        }
        activityIsUsing = false;
    }
}
