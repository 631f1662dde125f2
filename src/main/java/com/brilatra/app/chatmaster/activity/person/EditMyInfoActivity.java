/*
 * Lets the signed-in user edit a separate copy of their profile and then upload it. initView
 * copies the current user's info into userInfoModel and the photo paths into imageList, which
 * backs a four-column photo grid whose height is set by hand from the number of entries. Each edit
 * either opens a dialog whose callback writes to userInfoModel directly, or starts an activity
 * whose result comes back through onActivityResult. Refreshes caused by those results, the photo
 * upload, the progress timer and the audio player callbacks are posted to handler as numbered
 * messages. submit sends userInfoModel to the server and, on a zero code, stores it locally and
 * closes the screen.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.AndUtil;
import com.android.app.core.util.ToastUtil;
import com.android.app.core.widget.FullyGridLayoutManager;
import com.android.app.core.widget.GridSpacingItemDecoration;
import com.android.app.core.widget.tagview.TagView;
import com.google.gson.Gson;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.activity.setting.RecordVoiceActivity;
import com.brilatra.app.chatmaster.adapter.UserInfoImageAdapter;
import com.brilatra.app.chatmaster.manager.LoginManager;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.model.VoiceModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.LoginRegisterResponse;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.CameraUtil;
import com.brilatra.app.chatmaster.util.DialogUtil;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.MyAudioManager;
import com.brilatra.app.chatmaster.util.TimeUtil;
import com.brilatra.app.chatmaster.util.UIDialogUtil;
import com.brilatra.app.chatmaster.widget.RoundProgressView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Also acts as the audio player's listener and as the photo adapter's tap callback (calllImage),
 * so both playback state changes and tapped grid positions arrive in this class.
 */
public class EditMyInfoActivity extends BaseActivity implements
        MyAudioManager.PlayingListener, UserInfoImageAdapter.ImageCallBack {
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    private UserInfoImageAdapter imageAdapter;
    private FullyGridLayoutManager gridLayoutManager;
    /**
     * Copy of the current user's info made in initView; every edit writes here, and only a
     * successful submit stores it.
     */
    private UserInfoModel userInfoModel;
    @Bind(R.id.nick_name)
    TextView nickName;
    @Bind(R.id.birthday)
    TextView birthView;
    @Bind(R.id.location)
    TextView locationView;
    @Bind(R.id.emotion)
    TextView emotionView;
    @Bind(R.id.slogan)
    TextView sloganView;
    @Bind(R.id.tags)
    TagView tagView;
    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.more)
    TextView moreView;
    @Bind(R.id.profession)
    TextView professionView;
    @Bind(R.id.voice_text)
    TextView voiceText;
    @Bind(R.id.voice_play)
    View voiceView;
    /**
     * At most one loading dialog is tracked at a time; submit, the crop-result upload and every
     * handler message dismiss and drop it.
     */
    Dialog loadingDialog;
    /**
     * Photo paths shown in the grid, kept in step with userInfoModel's photo list except for one
     * optional trailing null placeholder appended by checkAdd.
     */
    private List<String> imageList = new ArrayList<String>();
    /**
     * Must match the divisor 4 used when initView and the handler compute cell width for the grid
     * height.
     */
    private int spanCount = 4;
    private int spacing = (int) (AndUtil.dip2px(
            MyApplication.appContext, 4));
    private boolean includeEdge = false;
    /**
     * Grid index of the last tapped cell, set by calllImage and read later by dealImage and by
     * message 999, which can arrive after the dialog, camera and crop screens have returned.
     */
    private int imagePosition = 0;
    /**
     * Photo cap when is_cowBoy is false; checkAdd uses 16 otherwise.
     */
    private final int TOTAL_SIZE = 8;
    private boolean is_cowBoy = false;
    /**
     * Counts up from 0 to userInfoModel's percent on the timer thread; the handler copies it into
     * roundProgressView on each 1000 message.
     */
    private int starPercent = 0;
    /**
     * 音频播放
     */
    private MyAudioManager audioManager;
    private AnimationDrawable animationDrawable;
    @Bind(R.id.voice_state)
    ImageView imageVoiceState;
    @Bind(R.id.perfect_progress)
    RoundProgressView roundProgressView;
    @Bind(R.id.degree_text)
    TextView degreeText;
    /**
     * Holds only the timer started by startTimer; replaced on each call and cancelled in
     * onDestroy.
     */
    private Timer timer;
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private final int codeNickName = 110;
    private final int codeSlogan = 120;
    private final int codeProfession = 130;
    private final int codeLocation = 140;
    private final int codeEmotion = 150;
    private final int codeTag = 160;
    private final int codeImage = 170;
    private final int codeAudio = 180;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editmyinfo);
        // Read before initView runs, since checkAdd's photo cap depends on it.
        is_cowBoy = getIntent().getBooleanExtra("is_cowBoy", false);
        // titleView and moreView are used right after setContentView, so the bound fields must
        // already be set by this point.
        titleView.setText(R.string.edit);
        // moreView serves as the finish button; its click runs submit.
        moreView.setText(R.string.finish);
        moreView.setVisibility(View.VISIBLE);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(
                spanCount, spacing, includeEdge);
        gridLayoutManager = new FullyGridLayoutManager(this,
                spanCount);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(gridLayoutManager);
        // imageList is still empty here; initView fills it and calls notifyDataSetChanged.
        imageAdapter = new UserInfoImageAdapter(this, imageList);
        imageAdapter.setIsViewImage(false);
        recyclerView.setAdapter(imageAdapter);

        // Restores the camera capture and crop target URIs, so onActivityResult can still find the
        // photo if the activity was recreated while the camera or crop screen was open.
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

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initView() {
        tagView.setLineMargin(5);
        tagView.setPadding(0, AndUtil.dip2px(this, 10), 0,
                AndUtil.dip2px(this, 5));
        // Round-trips the current user through JSON so that userInfoModel is a new object; edits
        // abandoned by leaving never reach the stored current user.
        userInfoModel = new Gson().fromJson(UserConstant
                .getCurrentUserInfo().toJson(), UserInfoModel.class);
        imageList.clear();
        // imageList is a list separate from userInfoModel's photos, so the two must be updated
        // together whenever photos change.
        imageList.addAll(userInfoModel.getPhoto());

        // checkAdd must run before the height is chosen, because the trailing null counts toward
        // the number of rows.
        checkAdd();
        // Cell size is the screen width minus 25 dp of gaps, split over four columns. With a 1080
        // px screen and dip2px(25) = 75, et = 1005 / 4 = 251.
        int et = (AndUtil.getScreenMetrics(MyApplication.appContext).x - (AndUtil
                .dip2px(MyApplication.appContext, 5 * 5))) / 4;

        if (imageList.size() == 0) {
            ViewGroup.LayoutParams params = recyclerView
                    .getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            recyclerView.setLayoutParams(params);
        } else {
            // Rows follow the entry count: 1-4 entries give one row, 5-8 two, 9-12 three and 13-16
            // four, plus 5, 5, 10 and 15 dp of gaps. With et = 251 and 5 dp = 15 px, 3 entries
            // give 266, 6 give 517, 10 give 783 and 14 give 1049; 17 or more leave the height
            // unchanged.
            if (imageList.size() < 5) {
                et = et + (int) (AndUtil.dip2px(
                        MyApplication.appContext, 5));
                ViewGroup.LayoutParams params = recyclerView
                        .getLayoutParams();
                params.height = et;
                recyclerView.setLayoutParams(params);
            } else if (imageList.size() < 9) {
                et = 2
                        * et
                        + (int) (AndUtil.dip2px(
                        MyApplication.appContext, 5));
                ViewGroup.LayoutParams params = recyclerView
                        .getLayoutParams();
                params.height = et;
                recyclerView.setLayoutParams(params);
            } else if (imageList.size() < 13) {
                et = 3
                        * et
                        + (int) (AndUtil.dip2px(
                        MyApplication.appContext, 5)) * 2;
                ViewGroup.LayoutParams params = recyclerView
                        .getLayoutParams();
                params.height = et;
                recyclerView.setLayoutParams(params);
            } else if (imageList.size() < 17) {
                et = 4
                        * et
                        + (int) (AndUtil.dip2px(
                        MyApplication.appContext, 5)) * 3;
                ViewGroup.LayoutParams params = recyclerView
                        .getLayoutParams();
                params.height = et;
                recyclerView.setLayoutParams(params);
            }
        }
        imageAdapter.notifyDataSetChanged();
        nickName.setText(userInfoModel.getNick_name());
        birthView.setText(TimeUtil.getTime(userInfoModel.getBirthday()));
        locationView.setText(AppUtil.getLocation(userInfoModel.getProvince(),
                userInfoModel.getCity(), ""));
        emotionView
                .setText(AppUtil.getEmotionText(userInfoModel.getEmotion()));
        sloganView.setText(userInfoModel.getSlogan());
        professionView.setText(userInfoModel.getProfession());
        AppUtil.addTags(this, tagView, userInfoModel.getTags());
        // Only the first voice is shown; with no voices the label falls back to a fixed text.
        if (userInfoModel.getVoices() != null
                && userInfoModel.getVoices().size() >= 1) {
            voiceText.setText(AppUtil.timeConvert(userInfoModel.getVoices()
                    .get(0).getTime()));
        } else {
            voiceText.setText("0\"");
        }
        // Starts the progress ring's fill animation, while the label below shows the final percent
        // at once.
        startTimer();
        // getString fills the percent into R.string.perfect_degree, and the percent sign is
        // appended after formatting.
        degreeText.setText(getString(R.string.perfect_degree, userInfoModel.getPercent() + "") + "%");
    }

    /**
     * Animates roundProgressView from 0 up to userInfoModel's percent: after a 1 s delay the task
     * adds 1 every 10 ms and posts message 1000, then cancels its own timer once the target is
     * reached. For a percent of 60 the ring fills in about 600 ms. Any earlier timer is cancelled
     * first so two tasks never count the same field.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        starPercent = 0;
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                if (starPercent < userInfoModel.getPercent()) {
                    starPercent++;
                    // run executes on the Timer's thread, so the view update is posted to handler
                    // instead of being made here.
                    handler.sendEmptyMessage(1000);
                } else {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }
        };
        // A daemon timer, so it cannot by itself keep the process alive.
        timer = new Timer(true);
        timer.schedule(timerTask, 1000, 10);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground; the manager itself is kept for the
        // next playVoice.
        if (audioManager != null && audioManager.isPlaying()) {
            audioManager.stopPlaying();
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down the loading dialog, the audio manager, the running voice animation and the
        // progress timer.
        super.onDestroy();
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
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
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    @OnClick(R.id.voice_play)
    public void playVoice() {
        // Does nothing without a recorded voice. Otherwise a tap toggles playback: it stops the
        // voice if it is playing, and any other tap plays the first voice's URL through the cache.
        if (userInfoModel.getVoices() != null
                && userInfoModel.getVoices().size() > 0) {
            if (audioManager == null) {
                // This activity is passed as the PlayingListener, so playback events come back
                // through the listener methods at the end of the class.
                audioManager = MyAudioManager.getIntance(this, this);
            }
            if (audioManager != null && audioManager.isPlaying()) {
                audioManager.stopPlaying();
            } else {
                audioManager.startPlayingVoiceByCache(userInfoModel.getVoices()
                        .get(0).getUrl());
            }
        }
    }

    /**
     * Stops playback and drops the manager, so the next playVoice obtains one again through
     * getIntance.
     */
    public void stopVoice() {
        if (audioManager != null) {
            if (audioManager.isPlaying()) {
                audioManager.stopPlaying();
            }
            audioManager = null;
        }
    }

    /**
     * Appends a single null placeholder to imageList while more photos may be added: fewer than 16
     * if is_cowBoy, else fewer than TOTAL_SIZE. The size check makes repeat calls harmless, since
     * the null is only added while imageList holds exactly the photos: with 3 photos, [a, b, c]
     * becomes [a, b, c, null], and a second call changes nothing. At the cap nothing is added, so
     * 8 non-cowBoy photos leave no placeholder.
     */
    private void checkAdd() {
        if (is_cowBoy) {
            if (userInfoModel.getPhoto().size() < 16) {
                if (imageList.size() == userInfoModel.getPhoto().size()) {
                    imageList.add(null);
                }
            }
        } else {
            if (userInfoModel.getPhoto().size() < TOTAL_SIZE) {
                if (imageList.size() == userInfoModel.getPhoto().size()) {
                    imageList.add(null);
                }
            }
        }

    }

    @OnClick(R.id.back)
    public void back() {
        // Asks for confirmation before leaving; the screen closes without saving when the clicked
        // view is anything other than R.id.yes, and jumpToCowBoyShop may open the user info screen
        // first.
        UIDialogUtil.leaveConfirm(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() != R.id.yes) {
                    jumpToCowBoyShop();
                    finish();
                }
            }
        });
    }

    /**
     * Main-thread dispatcher for UI refreshes posted from the timer, upload, audio and result code
     * paths; created in a field initializer, so it binds to the thread that constructs the
     * activity. Codes: 0 regrids photos, 1-4 refresh text fields, 999 places a new photo, 101 sets
     * the voice icon, 1000 moves the ring, 1001 only dismisses the dialog.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the switch, so every message, progress ticks included, closes an open
            // loading dialog.
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
            switch (msg.what) {
                case 0:
                    // Same height rules as initView: after checkAdd, the row count taken from
                    // imageList's size sets the grid height, then the adapter redraws.
                    checkAdd();
                    int et = (AndUtil.getScreenMetrics(MyApplication.appContext).x - (AndUtil
                            .dip2px(MyApplication.appContext, 5 * 5))) / 4;
                    if (imageList.size() == 0) {
                        ViewGroup.LayoutParams params = recyclerView
                                .getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        recyclerView.setLayoutParams(params);
                    } else {
                        if (imageList.size() < 5) {
                            et = et + (int) (AndUtil.dip2px(
                                    MyApplication.appContext, 5));
                            ViewGroup.LayoutParams params = recyclerView
                                    .getLayoutParams();
                            params.height = et;
                            recyclerView.setLayoutParams(params);
                        } else if (imageList.size() < 9) {
                            et = 2
                                    * et
                                    + (int) (AndUtil.dip2px(
                                    MyApplication.appContext, 5));
                            ViewGroup.LayoutParams params = recyclerView
                                    .getLayoutParams();
                            params.height = et;
                            recyclerView.setLayoutParams(params);
                        } else if (imageList.size() < 13) {
                            et = 3
                                    * et
                                    + (int) (AndUtil.dip2px(
                                    MyApplication.appContext, 5)) * 2;
                            ViewGroup.LayoutParams params = recyclerView
                                    .getLayoutParams();
                            params.height = et;
                            recyclerView.setLayoutParams(params);
                        } else if (imageList.size() < 17) {
                            et = 4
                                    * et
                                    + (int) (AndUtil.dip2px(
                                    MyApplication.appContext, 5)) * 3;
                            ViewGroup.LayoutParams params = recyclerView
                                    .getLayoutParams();
                            params.height = et;
                            recyclerView.setLayoutParams(params);
                        }
                        for (int i = 0; i < imageList.size(); i++) {
                            if (imageList.get(i) == null)
                                ;
                        }
                    }
                    imageAdapter.notifyDataSetChanged();
                    break;

                case 1:
                    sloganView.setText(userInfoModel.getSlogan());
                    sloganView.invalidate();
                    break;
                case 2:
                    nickName.setText(userInfoModel.getNick_name());
                    nickName.invalidate();
                    break;
                case 3:
                    professionView.setText(userInfoModel.getProfession());
                    professionView.invalidate();
                    break;
                case 4:
                    if (userInfoModel.getVoices() != null
                            && userInfoModel.getVoices().size() >= 1) {
                        voiceText.setText(AppUtil.timeConvert(userInfoModel
                                .getVoices().get(0).getTime()));
                    } else {
                        voiceText.setText("0\"");
                    }
                    voiceText.invalidate();
                    break;
                case 999:
                    // msg.obj must be a String path; this case puts that path into the slot at
                    // imagePosition.
                    String filePath = (String) msg.obj;
                    // A position past the last photo means the tapped cell was the null
                    // placeholder, so the path is appended; otherwise it replaces that photo.
                    // Example: photos [a, b, c], imageList [a, b, c, null], tap 3: photos become
                    // [a, b, c, d], imageList [a, b, c, d], then checkAdd appends a new null.
                    if (imagePosition > userInfoModel.getPhoto().size() - 1) {// add
                        userInfoModel.getPhoto().add(filePath);
                    } else {
                        userInfoModel.getPhoto().set(imagePosition, filePath);
                    }
                    imageList.set(imagePosition, filePath);
                    checkAdd();
                    // Message 0 recomputes the grid height, since the new photo may need an extra
                    // row.
                    sendEmptyMessage(0);
                    break;
                case 101://音频播放
                    // voiceState 0 shows the idle icon, 1 the loading icon and 2 starts the frame
                    // animation; states 0 and 1 first stop and drop any running animation.
                    switch (userInfoModel.getVoiceState()) {
                        case 0:
                            imageVoiceState.setImageResource(R.mipmap.kd_found_voice);
                            if (animationDrawable != null) {
                                if (animationDrawable.isRunning()) {
                                    animationDrawable.stop();
                                }
                                animationDrawable = null;
                            }
                            break;
                        case 1:
                            imageVoiceState
                                    .setImageResource(R.mipmap.kd_found_voice_loading);
                            if (animationDrawable != null) {
                                if (animationDrawable.isRunning()) {
                                    animationDrawable.stop();
                                }
                                animationDrawable = null;
                            }
                            break;
                        case 2:
                            // The cast needs R.drawable.voice_anima to inflate as an
                            // AnimationDrawable; each arrival of state 2 replaces the stored
                            // animation with the new drawable and starts it.
                            imageVoiceState.setImageResource(R.drawable.voice_anima);
                            animationDrawable = (AnimationDrawable) imageVoiceState
                                    .getDrawable();
                            animationDrawable.start();
                            break;
                    }
                    break;
                case 1000:
                    // Reads starPercent, which the timer thread writes, about once every 10 ms
                    // while the count runs.
                    roundProgressView.setProgress(starPercent);
                    break;
                case 1001:
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        loadingDialog = null;
                    }
                    break;
            }

        }

        ;
    };

    private void jumpToCowBoyShop() {
        // Acts only when the screen was started with is_cowBoy, opening the user info screen with
        // the stored current user.
        if (is_cowBoy) {
            ActivityHelper.toMyUserInfoActivity(this,
                    UserConstant.getCurrentUserInfo());
        }
    }

    @Override
    public void onBackPressed() {
        // Same confirmation as back(). super is not called, so the activity closes only through
        // the dialog.
        UIDialogUtil.leaveConfirm(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() != R.id.yes) {
                    jumpToCowBoyShop();
                    finish();
                }
            }
        });
    }

    @OnClick(R.id.edit_nickname)
    public void editNickName() {
        // The text editors share MyTagEditActivity and are told apart by the type extra and the
        // request code; the current value goes out as name, and the new one returns as the data
        // extra.
        Intent intent = new Intent(this, MyTagEditActivity.class);
        intent.putExtra("type", 100);
        intent.putExtra("name", userInfoModel.getNick_name());
        startActivityForResult(intent, codeNickName);
    }

    @OnClick(R.id.edit_birthday)
    public void editBirthDay() {
        // Only the ok button applies the choice. content must be a Long timestamp, and -1 leaves
        // the birthday unchanged.
        UIDialogUtil.showTimeDialog(this, new UIDialogUtil.DialogCallback() {

            @Override
            public void call(View view, Object content) {
                switch (view.getId()) {
                    case R.id.ok:
                        long time = (long) content;
                        String textTime = AppUtil.getStrDate(time);
                        if (time != -1) {
                            birthView.setText(textTime);
                            userInfoModel.setBirthday(time);
                        }
                        break;
                }
            }
        });
    }

    @OnClick(R.id.edit_location)
    public void editLocation() {
        UIDialogUtil.showLocationDialog(this, new UIDialogUtil.DialogCallback() {

            @Override
            public void call(View view, Object content) {
                switch (view.getId()) {
                    case R.id.ok:
                        // content must hold at least three '@'-separated parts or the indexing
                        // throws; only the first two, province and city, are stored, and the label
                        // is rebuilt from them.
                        String location = (String) content;
                        String[] strings = location.split("@");
                        String province = strings[0];
                        String city = strings[1];
                        String sec = strings[2];
                        userInfoModel.setProvince(province);
                        userInfoModel.setCity(city);
                        locationView.setText(AppUtil.getLocation(province, city,
                                ""));
                        break;
                }

            }
        });
    }

    @OnClick(R.id.edit_slogan)
    public void editSlogan() {
        Intent intent = new Intent(this, MyTagEditActivity.class);
        intent.putExtra("type", 101);
        intent.putExtra("name", userInfoModel.getSlogan());
        startActivityForResult(intent, codeSlogan);
    }

    @OnClick(R.id.edit_profession)
    public void editProfession() {
        Intent intent = new Intent(this, MyTagEditActivity.class);
        intent.putExtra("type", 103);
        intent.putExtra("name", userInfoModel.getProfession());
        startActivityForResult(intent, codeProfession);
    }

    @OnClick(R.id.edit_emotion)
    public void editEmotion() {
        UIDialogUtil.showEmotionDialog(this, new UIDialogUtil.DialogCallback() {

            @Override
            public void call(View view, Object content) {
                // Unlike the other dialog callbacks, this one does not check which view was
                // clicked. content splits as label@number, e.g. "X@2" shows X and stores 2; a
                // missing or non-numeric second part is caught and stores 0.
                String[] emotions = ((String) content).split("@");
                int type = 0;
                try {
                    type = Integer.valueOf(emotions[1]);
                } catch (Exception e) {

                }
                emotionView.setText(emotions[0]);
                userInfoModel.setEmotion(type);
            }
        });
    }

    @OnClick(R.id.edit_voice)
    public void toMyVoiceRecord() {
        Intent intent = new Intent(this, RecordVoiceActivity.class);
        startActivityForResult(intent, codeAudio);
    }

    @OnClick(R.id.edit_tags)
    public void editTags() {
        Intent intent = new Intent(this, MyTagActivity.class);
        // The cast requires userInfoModel.getTags() to be an ArrayList; the edited list comes back
        // under the same tags key.
        intent.putStringArrayListExtra("tags",
                (ArrayList<String>) userInfoModel.getTags());
        startActivityForResult(intent, codeTag);
    }

    /**
     * The position argument is not read; dealImage works from the imagePosition field, which
     * calllImage sets before calling here.
     */
    public void editImage(final int position) {
        UIDialogUtil.showAlbumCameraDialog(this, new UIDialogUtil.DialogCallback() {

            @Override
            public void call(View view, Object content) {
                int p = (int) content;
                dealImage(p);
            }
        });
    }

    /**
     * Acts on the dialog's choice for the cell at imagePosition: 0 makes that photo the avatar, 1
     * deletes it, 2 opens the camera and 3 the album, the last two resuming in onActivityResult.
     * Choices 0 and 1 are ignored when the tapped cell is the placeholder.
     */
    private void dealImage(int p) {
        switch (p) {
            case 0:
                if (imagePosition <= userInfoModel.getPhoto().size() - 1) {
                    userInfoModel.setAvatar(userInfoModel.getPhoto().get(
                            imagePosition));
                }
                break;
            case 1:
                if (imagePosition <= userInfoModel.getPhoto().size() - 1) {
                    // at least one photo must remain
                    if (userInfoModel.getPhoto().size() == 1) {
                        ToastUtil.showToastShort(this, R.string.leave_onepic);
                        return;
                    } else {
                        // Removes from both lists at the same index so they stay aligned; checkAdd
                        // then restores the placeholder if the count dropped below the cap.
                        userInfoModel.getPhoto().remove(imagePosition);
                        imageList.remove(imagePosition);
                        checkAdd();
                        handler.sendEmptyMessage(0);
                    }
                }
                break;
            case 2:
                // Kept because onActivityResult reads the captured photo from this URI, not from
                // the returned intent.
                imageUri = CameraUtil.startCamera(this);

                break;
            case 3:
                CameraUtil.startAlbum(this);
                break;

            default:

                break;
        }
    }

    /**
     * imageUri is the camera capture target, outUri the crop output read when request 13 returns,
     * and uri the crop source; the first two survive recreation through onSaveInstanceState.
     */
    Uri imageUri;
    Uri outUri;
    Uri uri = null;

    @OnClick(R.id.more)
    public void submit() {
        // Replaces any open loading dialog, then sends userInfoModel. A response code of 0 stores
        // the edited model through LoginManager and closes the screen; any other code, or a
        // network failure, shows a toast and keeps the edits on screen. Both paths post 1001 so
        // the handler dismisses the dialog.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        loadingDialog = DialogUtil.createLoadingDialog(this,
                getString(R.string.updating_now));
        loadingDialog.show();
        NetClientAPI.updateUserInfo(userInfoModel,
                new retrofit.Callback<LoginRegisterResponse>() {

                    @Override
                    public void success(LoginRegisterResponse loginRegisterResponse, Response response) {
                        if (loginRegisterResponse.getCode() == 0) {
                            ToastUtil.showToastShort(EditMyInfoActivity.this,
                                    R.string.update_sucess);
                            LoginManager.loginAndStoreInfo(
                                    MyApplication.appContext, userInfoModel,
                                    null);
                            jumpToCowBoyShop();
                            EditMyInfoActivity.this.finish();
                        } else {
                            ToastUtil.showToastShort(EditMyInfoActivity.this,
                                    R.string.save_error);
                        }
                        handler.sendEmptyMessage(1001);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtil.showToastShort(EditMyInfoActivity.this,
                                R.string.net_error);
                        handler.sendEmptyMessage(1001);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, including a cancelled crop, in which case
        // nothing is uploaded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CameraUtil.OPEN_CAMERA:// 拍照
                    uri = imageUri;
                    outUri = CameraUtil.getOutputStringUri();
                    // Camera and album results both go to the crop step with a fresh output URI;
                    // its request code 13 brings the cropped file back to the case below.
                    CameraUtil.cropImageUri(this, uri, outUri, 500, 500, 13);
                    break;

                case CameraUtil.OPEN_ALBUM:// 选取图片
                    uri = data.getData();
                    outUri = CameraUtil.getOutputStringUri();
                    CameraUtil.cropImageUri(this, uri, outUri, 500, 500, 13);
                    break;
                case 13:// 获取裁减后的图片
                    // Uploads the cropped file at outUri and shows a dialog that stays until the
                    // next handler message arrives.
                    String path = outUri.getPath();
                    loadingDialog = DialogUtil.createLoadingDialog(this,
                            getString(R.string.start_upload_img));
                    loadingDialog.show();
                    ActivityHelper.getTokenAndUpload(this, path, handler);
                    break;
                case codeNickName:
                    String content = data.getStringExtra("data");
                    // An empty nickname is rejected and the old one kept, whereas slogan and
                    // profession below accept any returned value.
                    if (!TextUtils.isEmpty(content)) {
                        userInfoModel.setNick_name(content);
                        handler.sendEmptyMessage(2);
                    }
                    break;
                case codeSlogan:
                    content = data.getStringExtra("data");
                    LogUtil.d("content :" + content);
                    userInfoModel.setSlogan(content);
                    handler.sendEmptyMessage(1);
                    break;
                case codeProfession:
                    content = data.getStringExtra("data");
                    userInfoModel.setProfession(content);
                    handler.sendEmptyMessage(3);
                    break;
                case codeTag:
                    List<String> tags = data
                            .getStringArrayListExtra("tags");
                    userInfoModel.setTags(tags);
                    // The tag view is rebuilt from the returned list rather than updated in place.
                    tagView.removeAllTag();
                    AppUtil.addTags(this, tagView, userInfoModel.getTags());
                    break;
                case codeAudio:
                    // A new recording replaces all stored voices with a single entry; a missing
                    // second extra records a length of 0.
                    String url = data.getStringExtra("url");
                    int second = data.getIntExtra("second", 0);
                    VoiceModel voiceModel = new VoiceModel();
                    voiceModel.setTime(second);
                    voiceModel.setUrl(url);
                    List<VoiceModel> voices = new ArrayList<VoiceModel>();
                    voices.add(voiceModel);
                    userInfoModel.setVoices(voices);
                    handler.sendEmptyMessage(4);
                    break;
            }

        }

    }

    @Override
    public void onLoadingUpdate(MediaPlayer mp, int percent, int position,
                                String dataUrl) {

    }

    @Override
    public void onLoadingError(MediaPlayer mp, int what, int extra,
                               int playProcess, String dataUrl) {
        // Each player callback only records voiceState and posts 101, leaving the icon change to
        // the handler; errors, completion, stop and failure all return to state 0.
        userInfoModel.setVoiceState(0);
        handler.sendEmptyMessage(101);// 音频状态
    }

    @Override
    public void onLoadingComplete(MediaPlayer mp, int process, String dataUrl) {
        // Finished loading counts as playing (state 2).
        userInfoModel.setVoiceState(2);
        handler.sendEmptyMessage(101);// 音频状态
    }

    @Override
    public void updateProcess(long time, int second, int position,
                              String dataUrl) {
        // Posts only on the change into state 2; without this check, each progress update would
        // restart the animation in the handler.
        if (userInfoModel.getVoiceState() != 2) {
            userInfoModel.setVoiceState(2);
            handler.sendEmptyMessage(101);// 音频状态
        }
    }

    @Override
    public void onPlayingComplete(MediaPlayer mp, int process,
                                  int position, String dataUrl) {
        userInfoModel.setVoiceState(0);
        handler.sendEmptyMessage(101);// 音频状态
    }

    @Override
    public void onStopPlaying(int playProcess, String dataUrl) {
        userInfoModel.setVoiceState(0);
        handler.sendEmptyMessage(101);// 音频状态
    }

    @Override
    public void onPlayingFailed(Object o, int position, String dataUrl) {
        userInfoModel.setVoiceState(0);
        handler.sendEmptyMessage(101);// 音频状态
    }

    @Override
    public int calllImage(int position) {
        // Adapter tap callback. The position is stored first because later steps read
        // imagePosition rather than an argument; the return value is always 0.
        imagePosition = position;
        editImage(imagePosition);
        return 0;
    }
}
