/*
 * Lets the user record a voice clip of up to 120 seconds, play it back, and upload it as their
 * profile voice. A CurrentState value drives the single round button: recordPlay advances it on
 * each click, and MyAudioManager's recording and playing callbacks update the timer text, the
 * RoundProgressView and the state. Submitting runs a chain of callbacks: fetch a CDN token, upload
 * the file at mVoiceFilePath, store the URL and length on the current UserInfoModel, then send
 * that model to the server. Each step posts message 1 to handler on failure, and the last step
 * posts 0 on success.
 */
package com.brilatra.app.chatmaster.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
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

public class RecordVoiceActivity extends BaseActivity implements MyAudioManager.RecordingListener,MyAudioManager.PlayingListener{

    @Bind(R.id.title)
    TextView titleView;

    private MyAudioManager audioManager;

    @Bind(R.id.btn_layout)
    View btnView;

    @Bind(R.id.button)
    ImageView imageViewBtn;

    @Bind(R.id.record_text)
    TextView textView;

    @Bind(R.id.roundProgressBar)
    RoundProgressView roundProgressView;

    /**
     * Decides what the round button does next; chechVoice sets it at start, and recordPlay,
     * onPause, rerecord and the audio callbacks change it.
     */
    private CurrentState currentState;

    /**
     * Path of the finished recording, set in onRecordingComplete; HASFILE plays it and uploadFile
     * sends it.
     */
    private String mVoiceFilePath="";

    /**
     * Read by chechVoice to choose IDLE or HASFILE at start; the url built in uploadFile is a
     * separate local variable.
     */
    private String url="";

    /**
     * Whole seconds of the current recording as last reported by updateRecordingTime; 0 means no
     * tick arrived. It becomes the voice time on upload.
     */
    private int second=0;

    private boolean startRecord=false;

    private boolean isPlaying=false;

    /**
     * Seconds left before the 120-second cap, recomputed on every recording tick.
     */
    private int countdown=0;

    UserInfoModel userInfoModel;

    boolean isRecording=false;

    /**
     * IDLE means nothing is recorded, RECORD means recording, HASFILE means a clip is ready, and
     * PLAYING means the clip is playing.
     */
    public enum CurrentState{
        IDLE,
        HASFILE,
        PLAY,
        RECORD,
        PLAYING
    }

    @OnClick(R.id.back)
    public void back(){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_voice);
        // The returned manager may already be playing, so playback is stopped before this screen
        // uses it.
        audioManager=MyAudioManager.getIntance(this,this);
        if(audioManager.isPlaying()){
            audioManager.stopPlaying();
        }
        audioManager.setRecordingListener(this);
        userInfoModel= UserConstant.getCurrentUserInfo();
        initView();
    }

    /**
     * An empty url shows the record icon, hides btnView and starts in IDLE; otherwise the play
     * icon and btnView are shown in HASFILE.
     */
    private void chechVoice(){
        if(TextUtils.isEmpty(url)){
            btnView.setVisibility(View.INVISIBLE);
            imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_start_sel);
            textView.setText(R.string.click_record);
            currentState=CurrentState.IDLE;
        }else{
            imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_play_sel);
            btnView.setVisibility(View.VISIBLE);
            currentState=CurrentState.HASFILE;
        }
    }

    private void initView(){
        titleView.setText(R.string.my_voice);
        chechVoice();
        // Recording progress in updateRecordingTime is scaled to this max of 100.
        roundProgressView.setMax(100);
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(audioManager != null && audioManager.isPlaying()){
            audioManager.stopPlaying();
            currentState=CurrentState.HASFILE;
            imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_play_sel);
        }
        if (audioManager != null && audioManager.isRecording()) {
            audioManager.stopRecording();
            second=0;
            btnView.setVisibility(View.INVISIBLE);
            currentState=CurrentState.IDLE;
            imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_start_sel);
            textView.setText(R.string.click_record);
        }
    }

    @OnClick(R.id.button)
    public void recordPlay(){
        switch (currentState){
            case IDLE:
                audioManager.startRecording();
                imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_stop_sel);
                currentState=CurrentState.RECORD;
                break;
            case RECORD:
                audioManager.stopRecording();
                roundProgressView.setProgress(0);
                // If second is still 0, no recording-time tick arrived before the stop. The clip
                // is then treated as empty and reset through rerecord instead of offering
                // playback.
                if(second == 0){
                    rerecord();
                }else{
                    imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_play_sel);
                    currentState=CurrentState.HASFILE;
                    btnView.setVisibility(View.VISIBLE);
                }
                break;
            case HASFILE:
                audioManager.startPlayingVoiceByCache(mVoiceFilePath);
                imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_stop_sel);
                currentState=CurrentState.PLAYING;
                btnView.setVisibility(View.VISIBLE);
                break;
            case PLAY:
                imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_stop_sel);
                currentState=CurrentState.PLAYING;
                btnView.setVisibility(View.VISIBLE);
                break;
            case PLAYING:
                btnView.setVisibility(View.VISIBLE);
                // The MediaPlayer checks let the state return to HASFILE even when playback has
                // already ended.
                if(audioManager !=null && audioManager.getMediaPlayer() != null && audioManager.getMediaPlayer().isPlaying()){
                    audioManager.stopPlaying();
                }
                currentState=CurrentState.HASFILE;
                imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_play_sel);
                break;
        }
    }

    @Override
    public void updateRecordingTime(int currentTime,long recordingTime) {
        textView.setText(AppUtil.voiceCostTime(currentTime));
        second=currentTime;
        // recordings are capped at 120 seconds
        roundProgressView.setProgress(currentTime*100/120);
        // Integer math: at 30 s, progress is 3000/120 = 25 and countdown is 90. At 120 s,
        // countdown reaches 0 and recording stops with the same end state as a manual stop in
        // recordPlay.
        countdown=120-currentTime;
        if(countdown <=0){
            audioManager.stopRecording();
            imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_play_sel);
            currentState=CurrentState.HASFILE;
            btnView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRecordingStart(long startTime) {
        isRecording=true;
        countdown=0;
    }

    @Override
    public void onAmplitudesUpdate(int amplitude) {

    }

    @Override
    public void onRecordingFailed(Object error) {
        isRecording=false;
        countdown=0;
        LogUtil.e("record has failed.....");
    }

    @Override
    public void onRecordingComplete(String filePath, long recordTime) {
        isRecording=false;
        // The path comes from the manager, not from the filePath argument.
        mVoiceFilePath = audioManager.getRecordingFilePath();
        LogUtil.e("record has complete.....");
    }

    @OnClick(R.id.rerecord)
    public void rerecord(){
        // While a clip is playing, this only stops playback and leaves the state alone. Otherwise
        // it discards the clip: second goes to 0, the button and text return to IDLE, and btnView
        // is hidden. recordPlay also calls it for zero-length recordings.
        if(audioManager != null && audioManager.getMediaPlayer() != null && audioManager.getMediaPlayer().isPlaying()){
            audioManager.stopPlaying();
        }else{
            btnView.setVisibility(View.INVISIBLE);
            currentState=CurrentState.IDLE;
            second=0;
            imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_start_sel);
            textView.setText(R.string.click_record);
        }
    }

    @OnClick(R.id.submit)
    public void submit(){
        loadingDialog= DialogUtil.createLoadingDialog(RecordVoiceActivity.this,getString(R.string.uploading_voice));
        loadingDialog.show();
        getTokenAndUpload();
    }

    private void getTokenAndUpload(){
        // First step of the chain: code 0 passes the token and domain to uploadFile. Any other
        // response, or a network failure, posts message 1.
        NetClientAPI.getCDNToken(new Callback<GetCdnTokenResponse>() {
            @Override
            public void success(GetCdnTokenResponse getCdnTokenResponse, Response response) {
                if(getCdnTokenResponse!=null && getCdnTokenResponse.getCode()==0){
                    String token=getCdnTokenResponse.getResult().getToken();
                    String domain=getCdnTokenResponse.getResult().getDomain();
                    uploadFile(token,domain);
                }else{
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    private void uploadFile(String token,final String domain){
        File file=new File(mVoiceFilePath);
        TypedFile typedFile=new TypedFile("",file);
        QiniuClientAPI.uploadFileToQN1(typedFile,token,new Callback<UploadFileResponse>() {
            @Override
            public void success(UploadFileResponse uploadFileResponse, Response response) {
                if(uploadFileResponse!=null){
                    String key=uploadFileResponse.getKey();
                    // The public URL is the domain joined directly to the returned key with no
                    // separator, so the domain must already end where the key should begin.
                    String url=domain+key;
                    VoiceModel voiceModel=new VoiceModel();
                    voiceModel.setTime(second);
                    voiceModel.setUrl(url);
                    List<VoiceModel> list = new ArrayList<VoiceModel>();
                    list.add(voiceModel);
                    // Replaces any existing voices with one entry holding this URL and second.
                    // This is the shared user model that submitToServer sends.
                    userInfoModel.setVoices(list);
                    submitToServer();
                }else{
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    private void submitToServer(){
        NetClientAPI.updateUserInfo(userInfoModel, new Callback<LoginRegisterResponse>() {
            @Override
            public void success(LoginRegisterResponse loginRegisterResponse, Response response) {
                // Only code 0 counts as success: message 0 is queued, then the updated model
                // becomes current and is saved as JSON under login_user_info.
                if(loginRegisterResponse!=null && loginRegisterResponse.getCode()== 0){
                    handler.sendEmptyMessage(0);
                    ToastUtil.showToastShort(RecordVoiceActivity.this, R.string.upload_success);
                    UserConstant.setCurrentUserInfo(userInfoModel);
                    SharedPreferenceUtil.putString(RecordVoiceActivity.this,"login_user_info",UserConstant.getCurrentUserInfo().toJson());
                }else{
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
     * Every message dismisses and clears the loading dialog. What 0 returns the first voice's url
     * and second to the caller with result -1 (Activity.RESULT_OK) and finishes. Any other value
     * leaves the screen open with the clip intact.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(loadingDialog !=null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
                loadingDialog=null;
            }
            switch (msg.what){
                case 0:
                    Intent intent=new Intent();
                    if(userInfoModel.getVoices()!=null && userInfoModel.getVoices().size()>0){
                        intent.putExtra("url",userInfoModel.getVoices().get(0).getUrl());
                        intent.putExtra("second",userInfoModel.getVoices().get(0).getTime());
                    }
                    setResult(-1,intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onLoadingUpdate(MediaPlayer mp, int progress, int position, String dataUrl) {

    }

    @Override
    public void onLoadingError(MediaPlayer mp, int what, int extra, int position, String dataUrl) {

    }

    @Override
    public void onLoadingComplete(MediaPlayer mp, int position, String dataUrl) {

    }

    @Override
    public void updateProcess(long pos, int duration, int what, String dataUrl) {
        // pos goes straight to the view, whose max is 100; the text shows duration, not elapsed
        // position.
        roundProgressView.setProgress((int)pos);
        textView.setText(AppUtil.voiceCostTime(duration));
    }

    @Override
    public void onPlayingComplete(MediaPlayer mediaPlayer, int position, int what, String dataUrl) {
        // The view ends at 0, ready for the next play, and the text shows the position reported at
        // completion.
        roundProgressView.setProgress(100);
        roundProgressView.setProgress(0);
        textView.setText(AppUtil.voiceCostTime(position));
        currentState=CurrentState.HASFILE;
        imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_play_sel);
    }

    @Override
    public void onStopPlaying(int position, String dataUrl) {
        // Stopping falls back to HASFILE with the recorded length shown again, so the clip can be
        // replayed or submitted.
        currentState=CurrentState.HASFILE;
        imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_play_sel);
        textView.setText(AppUtil.voiceCostTime(second));
        roundProgressView.setProgress(0);
    }

    @Override
    public void onPlayingFailed(Object error, int position, String dataUrl) {
        // A playback failure resets the screen exactly as a stop does, keeping the clip available.
        currentState=CurrentState.HASFILE;
        imageViewBtn.setBackgroundResource(R.drawable.kd_set_voice_play_sel);
        textView.setText(AppUtil.voiceCostTime(second));
        roundProgressView.setProgress(0);
    }

    /**
     * Created by submit; handler dismisses it and sets it to null once the upload chain reports
     * back.
     */
    Dialog loadingDialog;
}
