/*
 * Lets the user record a voice clip of up to 120 seconds, replay it, and upload it as the current
 * user's voice. A touch listener on the main button starts recording on press and stops it on
 * release. Recording and playback callbacks from the audio manager update the text, the progress
 * ring and currentStateS, and currentStateS decides what each later press or click does.
 * Submitting fetches a CDN token, uploads the file, and saves the resulting URL and duration into
 * the user info on the server. A handler then closes the loading dialog and finishes the activity,
 * returning the voice as its result.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.SharedPreferenceUtil;
import com.android.app.core.util.ToastUtil;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.model.VoiceModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.QiniuClientAPI;
import com.brilatra.app.chatmaster.net.response.GetCdnTokenResponse;
import com.brilatra.app.chatmaster.net.response.LoginRegisterResponse;
import com.brilatra.app.chatmaster.net.response.UploadFileResponse;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.DialogUtil;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.MyAudioManager;
import com.brilatra.app.chatmaster.widget.RoundProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class RecordTestActivity extends BaseActivity implements MyAudioManager.RecordingListener, MyAudioManager.PlayingListener {
    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.btn_layout)
    View btnView;
    @Bind(R.id.button)
    ImageView imageViewBtn;
    @Bind(R.id.record_text)
    TextView textView;
    @Bind(R.id.roundProgressBar)
    RoundProgressView roundProgressView;


    private MyAudioManager audioManager;
    /**
     * Drives the button: IDLES waits for a press to record, RECORDS waits for release, HASFILES
     * has a clip ready to play, and PLAYINGS means playback is running.
     */
    private CurrentStateTest currentStateS;
    /**
     * Set in onRecordingComplete; this path is both played back and uploaded.
     */
    private String mVoiceFilePath = "";
    private String url = "";
    /**
     * Length of the last recording in seconds, taken from updateRecordingTime; it becomes the
     * uploaded voice duration and the text shown after playback stops.
     */
    private int second = 0;
    private boolean startRecord = false;
    private boolean isPlaying = false;
    private int countdown = 0;
    boolean isRecording = false;
    UserInfoModel userInfoModel;
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_test);
        ButterKnife.bind(this);
        // The activity registers itself as the playback listener here, and as the recording
        // listener a few lines below, so every audio callback in this class comes from this
        // manager.
        audioManager = MyAudioManager.getIntance(this, (MyAudioManager.PlayingListener) this);
        // Playback the manager reports as already running is stopped before this screen's own
        // state is set up.
        if (audioManager.isPlaying()) {
            audioManager.stopPlaying();
        }

        audioManager.setRecordingListener(this);
        userInfoModel = UserConstant.getCurrentUserInfo();
        initView();
    }

    /**
     * Picks the starting state from url: an empty url gives IDLES with the action buttons hidden,
     * otherwise HASFILES with the play icon.
     */
    private void chechVoice() {
        if (TextUtils.isEmpty(url)) {
            btnView.setVisibility(View.INVISIBLE);
            imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_start_sel);
            textView.setText(R.string.click_record);
            currentStateS = CurrentStateTest.IDLES;
        } else {
            imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_play_sel);
            btnView.setVisibility(View.VISIBLE);
            currentStateS = CurrentStateTest.HASFILES;
        }
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    private void initView() {
        titleView.setText(R.string.my_voice);
        chechVoice();
        roundProgressView.setMax(100);
        // Recording is press-and-hold, handled through raw touch events instead of clicks.
        imageViewBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press starts recording only from IDLES; second is reset so a release before
                // the first time update can be detected.
                if (event.getAction() == MotionEvent.ACTION_DOWN && currentStateS == CurrentStateTest.IDLES) {
                    second = 0;
                    audioManager.startRecording();
                    imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_stop_sel);
                    currentStateS = CurrentStateTest.RECORDS;
                } else if (event.getAction() == MotionEvent.ACTION_UP && currentStateS == CurrentStateTest.RECORDS) {
                    audioManager.stopRecording();
                    roundProgressView.setProgress(0);
                    // second is still 0 when the finger lifts before any updateRecordingTime call,
                    // so the clip is thrown away through rerecord instead of being offered for
                    // playback.
                    if (second == 0) {
                        rerecord();
                    } else {
                        imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_play_sel);
                        currentStateS = CurrentStateTest.HASFILES;
                        btnView.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false leaves the event to the view's normal handling, so the click
                // bound to recordPlay still runs.
                return false;
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops playback but keeps the clip (HASFILES), while an unfinished
        // recording is dropped and the screen returns to idle.
        if (audioManager != null && audioManager.isPlaying()) {
            audioManager.stopPlaying();
            currentStateS = CurrentStateTest.HASFILES;
            imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_play_sel);
        }
        if (audioManager != null && audioManager.isRecording()) {
            audioManager.stopRecording();
            btnView.setVisibility(View.INVISIBLE);
            currentStateS = CurrentStateTest.IDLES;
            imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_start_sel);
            textView.setText(R.string.click_record);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.button)
    public void recordPlay() {
        // Click handling for the main button; in IDLES and RECORDS the touch listener does the
        // work, so those cases do nothing here.
        switch (currentStateS) {
            case IDLES:
                break;
            case HASFILES:
                // Plays the recorded file from mVoiceFilePath; the stop icon then marks that the
                // next click stops playback.
                audioManager.startPlayingVoiceByCache(mVoiceFilePath);
                imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_stop_sel);
                currentStateS = CurrentStateTest.PLAYINGS;
                btnView.setVisibility(View.VISIBLE);
                break;
            case PLAYS:
                imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_stop_sel);
                currentStateS = CurrentStateTest.PLAYINGS;
                btnView.setVisibility(View.VISIBLE);
                break;
            case PLAYINGS:
                btnView.setVisibility(View.VISIBLE);
                // Playback is stopped only when the media player really is playing, but the state
                // returns to HASFILES in either case.
                if (audioManager != null && audioManager.getMediaPlayer() != null && audioManager.getMediaPlayer().isPlaying()) {
                    audioManager.stopPlaying();
                }
                currentStateS = CurrentStateTest.HASFILES;
                imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_play_sel);
                break;

            case RECORDS:
                break;
        }
    }

    @Override
    public void onAmplitudesUpdate(int ampritudes) {

    }

    @Override
    public void updateRecordingTime(int seconds, long length) {
        textView.setText(AppUtil.voiceCostTime(seconds));
        second = seconds;
        // Maps elapsed seconds onto the 0–100 ring: for example, 30 s gives 30*100/120 = 25 and
        // 120 s gives 100.
        roundProgressView.setProgress(seconds * 100 / 120);
        // recording stops by itself after 120 seconds
        countdown = 120 - seconds;
        // At 120 seconds countdown reaches 0, so recording is stopped and the clip is offered for
        // playback without waiting for the finger to lift.
        if (countdown <= 0) {
            audioManager.stopRecording();
            imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_play_sel);
            currentStateS = CurrentStateTest.HASFILES;
            btnView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRecordingStart(long startTime) {
        isRecording = true;
        countdown = 0;
    }

    @Override
    public void onRecordingFailed(Object obj) {
        isRecording = false;
        countdown = 0;
        LogUtil.e("record has failed.....");
    }

    @Override
    public void onRecordingComplete(String recordFilePath, long length) {
        isRecording = false;
        // The path is read back from the manager instead of the recordFilePath argument.
        mVoiceFilePath = audioManager.getRecordingFilePath();
        LogUtil.e("record has complete.....");
    }

    @OnClick(R.id.rerecord)
    public void rerecord() {
        // While playback runs, this only stops it and leaves the recorded state alone; otherwise
        // it hides the action buttons and returns to IDLES for a new recording.
        if (audioManager != null && audioManager.getMediaPlayer() != null && audioManager.getMediaPlayer().isPlaying()) {
            audioManager.stopPlaying();
        } else {
            btnView.setVisibility(View.INVISIBLE);
            currentStateS = CurrentStateTest.IDLES;
            imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_start_sel);
            textView.setText(R.string.click_record);
        }
    }

    @OnClick(R.id.submit)
    public void submit() {
        // The dialog stays up across the three network steps and is dismissed only by the handler.
        loadingDialog = DialogUtil.createLoadingDialog(this, getString(R.string.uploading_voice));
        loadingDialog.show();
        getTokenAndUpload();
    }

    /**
     * Runs after each network step ends: what 0 means the profile update succeeded, and any other
     * value only closes the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The dialog is dismissed before the switch, so both success and failure messages
            // close it.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent();
                    if (userInfoModel.getVoices()!=null&&userInfoModel.getVoices().size()>0){
                        intent.putExtra("url", userInfoModel.getVoices().get(0).getUrl());
                        intent.putExtra("second",userInfoModel.getVoices().get(0).getTime());
                    }
                    // -1 is Activity.RESULT_OK; the caller receives the first voice's url and
                    // time, which uploadFile has just put into userInfoModel.
                    setResult(-1, intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * First step of the upload chain: a code of 0 carries the token and domain on to uploadFile,
     * and anything else sends failure message 1.
     */
    private void getTokenAndUpload() {
        NetClientAPI.getCDNToken(new Callback<GetCdnTokenResponse>() {
            @Override
            public void success(GetCdnTokenResponse getCdnTokenResponse, Response response) {
                if (getCdnTokenResponse != null && getCdnTokenResponse.getCode() == 0) {
                    String token = getCdnTokenResponse.getResult().getToken();
                    String domain = getCdnTokenResponse.getResult().getDomain();
                    uploadFile(token, domain);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Second step: uploads the recorded file with the token and builds the public URL by joining
     * domain and the returned key.
     */
    private void uploadFile(String token, final String domain) {
        File file = new File(mVoiceFilePath);
        final TypedFile typedFile = new TypedFile("", file);
        QiniuClientAPI.uploadFileToQN1(typedFile, token, new Callback<UploadFileResponse>() {
            @Override
            public void success(UploadFileResponse uploadFileResponse, Response response) {
                if (uploadFileResponse != null) {
                    String key = uploadFileResponse.getKey();
                    String url = domain + key;
                    VoiceModel voiceModel = new VoiceModel();
                    voiceModel.setTime(second);
                    voiceModel.setUrl(url);
                    // The new list replaces any voices already in userInfoModel, so the user keeps
                    // exactly one voice.
                    List<VoiceModel> voices = new ArrayList<VoiceModel>();
                    voices.add(voiceModel);
                    userInfoModel.setVoices(voices);
                    submitToServer();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Final step: sends the whole userInfoModel, carrying the new voice, to the server.
     */
    private void submitToServer() {
        NetClientAPI.updateUserInfo(userInfoModel, new Callback<LoginRegisterResponse>() {
            @Override
            public void success(LoginRegisterResponse loginResponse, Response response) {
                if (loginResponse != null && loginResponse.getCode() == 0) {
                    // Success is posted before the model is stored, but the handler reads the same
                    // userInfoModel object, so it already sees the new voice.
                    handler.sendEmptyMessage(0);
                    ToastUtil.showToastShort(RecordTestActivity.this, R.string.upload_success);
                    UserConstant.setCurrentUserInfo(userInfoModel);
                    // The updated user info is also written to shared preferences as JSON under
                    // login_user_info.
                    SharedPreferenceUtil.putString(RecordTestActivity.this, "login_user_info", UserConstant.getCurrentUserInfo().toJson());
                } else {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * PLAYS is handled in recordPlay but is not assigned anywhere in this class.
     */
    public enum CurrentStateTest {
        IDLES, HASFILES, PLAYS, RECORDS, PLAYINGS
    }

    @Override
    public void onLoadingUpdate(MediaPlayer mp, int percent, int position, String voiceFilePath) {

    }

    @Override
    public void onLoadingError(MediaPlayer mp, int what, int extra, int position, String voiceFilePath) {

    }

    @Override
    public void onLoadingComplete(MediaPlayer mp, int position, String voiceFilePath) {

    }

    @Override
    public void updateProcess(long milliseconds, int seconds, int holderPos, String voiceFilePath) {
        roundProgressView.setProgress((int) milliseconds);
        textView.setText(AppUtil.voiceCostTime(seconds));
    }

    @Override
    public void onPlayingComplete(MediaPlayer mp, int seconds, int holderPos, String voiceFilePath) {
        roundProgressView.setProgress(100);
        roundProgressView.setProgress(0);
        textView.setText(AppUtil.voiceCostTime(seconds));
        currentStateS = CurrentStateTest.HASFILES;
        imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_play_sel);
    }

    /**
     * Resets to the playable state and shows the recorded length again instead of the playback
     * position.
     */
    @Override
    public void onStopPlaying(int position, String voiceFilePath) {
        currentStateS = CurrentStateTest.HASFILES;
        imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_play_sel);
        textView.setText(AppUtil.voiceCostTime(second));
        roundProgressView.setProgress(0);
    }

    /**
     * A playback failure leaves the clip available, so the same reset as a stop is applied.
     */
    @Override
    public void onPlayingFailed(Object obj, int holderPos, String voiceFilePath) {
        currentStateS = CurrentStateTest.HASFILES;
        imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_play_sel);
        textView.setText(AppUtil.voiceCostTime(second));
        roundProgressView.setProgress(0);
    }
}
