/*
 * Shows the anonymous-talk entry: a call button that is enabled only while the server config turns
 * the feature on, and a countdown to the end or start of the allowed window. While the fragment is
 * resumed, a daemon timer ticks each second and calls loadSystemConfig. That method fetches the
 * config at most once a minute and posts to the handler, whose handleMessage redraws through
 * initDialButton. onPause and onDestroy cancel the timer, and each successful reply replaces
 * showButton, startTime and endTime.
 */
package com.brilatra.app.chatmaster.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.fragment.BaseFragment;
import com.tendcloud.tenddata.TCAgent;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.media.CallRecordingActivity;
import com.brilatra.app.chatmaster.activity.media.LimitChatActivity;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.GetSystemConfigResponse;
import com.brilatra.app.chatmaster.util.AppUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 功能描述：匿名倾诉
 */
public class AnonymousFragment extends BaseFragment {
    @Bind(R.id.time_countdown)
    TextView count_downtext;
    @Bind(R.id.start_call)
    Button callButton;
    /**
     * Defaults used until the first successful config reply; the times are hour:minute strings
     * split on the colon.
     */
    private boolean showButton = true;
    private String startTime = "21:00";
    private String endTime = "24:00";
    /**
     * Set as side effects of getCurrentStartTime and getCurrentStopTime; enHour can exceed 23 when
     * the window crosses midnight.
     */
    private int startHour;
    private int enHour;
    Timer timer;

    private long currentTimer = 0l;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A config reply or tick may come after the fragment has left its activity.
            if (getActivity() != null) {
                initDialButton();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_anonymous, null);
        // Fills callButton and count_downtext, which initDialButton needs once onResume runs.
        ButterKnife.bind(this, view);

        return view;
    }


    /**
     * 开启定时任务
     */
    private void startTimer() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                loadSystemConfig();
            }
        };
        // A cancelled Timer cannot be scheduled again, so each resume builds a new one; true makes
        // its thread a daemon.
        timer = new Timer(true);
        // First tick after one second, then one every second, all on the timer thread rather than
        // the UI thread.
        timer.schedule(timerTask, 1000l, 1000l);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws with the current values at once instead of waiting a second for the first tick.
        initDialButton();
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    private void initDialButton() {
        // When disabled, the button shows the start time in its label instead.
        callButton.setEnabled(showButton);
        callButton.setText(showButton ? getString(R.string.start_anonymous) : getString(R.string.start_time, startTime));
        callButton.setTextColor(getResources().getColor(R.color.white));

        // While open, the countdown runs to the end of the window, otherwise to its start. With
        // 21:00 to 24:00 at 22:30:00, the end is 24*3600 = 86400 and now is 81000, so 5400 seconds
        // remain.
        if (showButton) {
            count_downtext.setText(getString(R.string.anonymous_stop_countdown,
                    AppUtil.getCostTime(getCurrentStopTime(startTime,endTime)-getCurrentDayTime())));
        } else {
            count_downtext.setText(getString(R.string.anonymous_start_countdown,
                    AppUtil.getCostTime(getCurrentStartTime(startTime) - getCurrentDayTime())));
        }
    }


    @OnClick(R.id.start_call)
    public void startVoice() {
        TCAgent.onEvent(getActivity(), "niming_start");

        Intent intent = new Intent(getActivity(), LimitChatActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.record)
    public void viewRecord() {
        TCAgent.onEvent(getActivity(), "niming viewRecord");

        Intent intent = new Intent(getActivity(), CallRecordingActivity.class);
        startActivity(intent);
    }


    /**
     * Static, so it is shared by every instance of this fragment in the process; the initial -1
     * makes the first check pass.
     */
    private static long lastRead = -1;

    /**
     * 读取系统配置
     */
    private void loadSystemConfig() {
        if ((System.currentTimeMillis() - lastRead) > 60000) {  //大于1分钟才去重新读取服务
            // Set before the reply arrives, so a failed request is not retried for a minute.
            lastRead = System.currentTimeMillis();
            NetClientAPI.getSystemConfig(UserConstant.getCurrentUserInfo().getId(), new Callback<GetSystemConfigResponse>() {
                @Override
                public void success(GetSystemConfigResponse getSystemConfigResponse, Response response) {
                    if (getSystemConfigResponse != null && getSystemConfigResponse.getCode() == 0) {
                        showButton = getSystemConfigResponse.getResult().getConfig().isAnonymity_flag();
                        startTime = getSystemConfigResponse.getResult().getConfig().getAnonymity_start();
                        endTime = getSystemConfigResponse.getResult().getConfig().getAnonymity_end();
                        // Posted only on code 0; a failure posts nothing, so the labels keep their
                        // old values until the next tick.
                        handler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        } else {
            // Between fetches each tick still posts, so the countdown text updates every second.
            handler.sendEmptyMessage(0);
        }
    }

    private long getCurrentDayTime(){
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        int minute=calendar.get(Calendar.MINUTE);
        int second=calendar.get(Calendar.SECOND);
        // Seconds since local midnight, 0 to 86399, far below int overflow.
        long countTime=hour*3600+minute*60+second;
        return countTime;
    }


    private long getCurrentStartTime(String startTime) {
        long countTime = 0;
        String[] data = startTime.split(":");
        // A string without exactly one colon gives 0 and leaves startHour unchanged; non-numeric
        // parts make Integer.valueOf throw.
        if (data.length == 2) {
            startHour = Integer.valueOf(data[0]);
            int startMinute = Integer.valueOf(data[1]);
            countTime = startHour * 3600 + startMinute * 60;
        }
        return countTime;
    }

    private long getCurrentStopTime(String startTime,String stopTime){
        long countTime = 0;
        // sets startHour, needed to tell whether the end time falls on the next day
        getCurrentStartTime(startTime);
        String[] data = stopTime.split(":");
        if (data.length == 2) {
            enHour= Integer.valueOf(data[0]);
            int startMinute = Integer.valueOf(data[1]);
            // Start 21:00 and end 02:00 give enHour 26 and 93600 seconds.
            if(enHour<startHour){
                enHour+=24;
            }
            countTime = enHour * 3600 + startMinute * 60;
        }
        return countTime;
    }
}
