/*
 * Lets the user turn message receiving, sound, vibration and a quiet-hours window on or off, and
 * pick that window's start and end hours on two wheels. Every setting lives in shared preferences.
 * The click listeners from initData flip the stored value and then call initView, which redraws
 * every checkbox, section and wheel from preferences. Wheel changes come back through onChanged,
 * which stores both hours and rewrites the "start-end" label. initData must run after the layout
 * is set, since it uses the bound checkboxes.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.SharedPreferenceUtil;
import com.android.app.core.widget.wheel2.ArrayWheelAdapter;
import com.android.app.core.widget.wheel2.OnWheelChangedListener;
import com.android.app.core.widget.wheel2.WheelView2;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.SharedConstant;

import java.util.HashMap;
import java.util.Map;

public class TroubleFreeActivity extends BaseActivity implements OnWheelChangedListener {

    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.start_time)
    WheelView2 startTime;
    @Bind(R.id.end_time)
    WheelView2 entTime;
    @Bind(R.id.time_set)
    View freeView;
    @Bind(R.id.hide_layout)
    View view;
    @Bind(R.id.receive_check)
    CheckBox checkMsg;
    @Bind(R.id.sound_check)
    CheckBox checkSound;
    @Bind(R.id.vibration_check)
    CheckBox checkVibrate;
    @Bind(R.id.free_time_check)
    CheckBox checkTime;
    @Bind(R.id.free_text)
    TextView textView;

    private String[] startList;
    private String[] endList;
    /**
     * Hour indexes into the 24-entry lists, 0–23; 22 and 8 give the default window 22:00-08:00.
     */
    private int start = 22;
    private int end = 8;

    private Map<Integer, String> startData = new HashMap<>();
    private Map<Integer, String> endData = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_troublefree);
        initData();
        initView();
    }

    //设置免打扰时间
    private void setFreeText(String start, String end) {
        // Joins the two labels with a dash; for example, "22:00" and "08:00" become "22:00-08:00".
        StringBuffer string = new StringBuffer();
        string.append(start).append("-").append(end);
        textView.setText(string.toString());
    }

    //获取时间的List
    private String[] getList() {
        // The index equals the hour, so stored start and end values index the list directly. Hours
        // below 10 get a leading zero: 7 gives "07:00" and 15 gives "15:00".
        String[] list = new String[24];
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                list[i] = "0" + i + ":00";
            } else {
                list[i] = i + ":00";
            }

        }
        return list;
    }

    //为map赋值
    private Map<Integer, String> initMap() {
        Map<Integer, String> map = new HashMap<Integer, String>();
        for (int i = 0; i < endList.length; i++) {
            map.put(i, endList[i]);
        }
        return map;
    }


    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    private void initData() {
        // By the time onClick runs, the CheckBox click has already toggled the box. The new state
        // is then set from the stored value instead, so it is always the opposite of what was
        // saved. That state is written back and the whole screen is redrawn.
        checkMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReceive()) {
                    checkMsg.setChecked(false);
                } else {
                    checkMsg.setChecked(true);
                }
                SharedPreferenceUtil.putBoolean(TroubleFreeActivity.this, SharedConstant.receiveMsg, checkMsg.isChecked());
                initView();
            }
        });

        checkSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSound()) {
                    checkSound.setChecked(false);
                } else {
                    checkSound.setChecked(true);
                }
                SharedPreferenceUtil.putBoolean(TroubleFreeActivity.this, SharedConstant.startSound, checkSound.isChecked());
                initView();
            }
        });

        checkTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSetFreeTime()) {
                    checkTime.setChecked(false);
                } else {
                    checkTime.setChecked(true);
                }
                SharedPreferenceUtil.putBoolean(TroubleFreeActivity.this, SharedConstant.troubleFree, checkTime.isChecked());
                initView();
            }
        });

        // Flips the stored vibration flag the same way before saving it and redrawing.
        checkVibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVibrate()) {
                    checkVibrate.setChecked(false);
                    freeView.setVisibility(View.GONE);
                } else {
                    checkVibrate.setChecked(true);
                    freeView.setVisibility(View.VISIBLE);
                }
                SharedPreferenceUtil.putBoolean(TroubleFreeActivity.this, SharedConstant.startVibration, checkVibrate.isChecked());
                initView();
            }
        });

    }


    private void initView() {
        titleView.setText(R.string.voice_receive_setting);
        // The hidden section follows the receive flag, and the time section follows the
        // quiet-hours flag.
        if (isReceive()) {
            view.setVisibility(View.VISIBLE);
            checkMsg.setChecked(true);
        } else {
            view.setVisibility(View.GONE);
            checkMsg.setChecked(false);
        }

        if (isSetFreeTime()) {
            checkTime.setChecked(true);
            freeView.setVisibility(View.VISIBLE);
        } else {
            checkTime.setChecked(false);
            freeView.setVisibility(View.GONE);
        }

        checkSound.setChecked(isSound());
        checkVibrate.setChecked(isVibrate());

        // The lists must be filled before the wheels get adapters and before any onChanged call
        // indexes them.
        startList = getList();
        endList = getList();
        startTime.addChangingListener(this);
        entTime.addChangingListener(this);

        startTime.setViewAdapter(new ArrayWheelAdapter<String>(this, startList));
        entTime.setViewAdapter(new ArrayWheelAdapter<String>(this, endList));
        startTime.setVisibleItems(5);
        entTime.setVisibleItems(5);

        // Stored hours are used as indexes, so they must lie in 0–23; missing values fall back to
        // 22 and 8.
        start = SharedPreferenceUtil.getIntHasDefault(this, SharedConstant.freeStartTime, 22);
        end = SharedPreferenceUtil.getIntHasDefault(this, SharedConstant.freeEndTime, 8);
        startTime.setCurrentItem(start);
        entTime.setCurrentItem(end);

        setFreeText(startList[start], endList[end]);
    }

    //判断是否接收
    private boolean isReceive() {
        // Defaults to true and writes the value back, so a first read persists the default.
        boolean result = SharedPreferenceUtil.getBoolean(TroubleFreeActivity.this, SharedConstant.receiveMsg, true);
        SharedPreferenceUtil.putBoolean(TroubleFreeActivity.this, SharedConstant.receiveMsg, result);
        return result;
    }

    //是否设置了免打扰时间
    private boolean isSetFreeTime() {
        // Same read-and-persist pattern; quiet hours default to off.
        boolean result = SharedPreferenceUtil.getBoolean(TroubleFreeActivity.this, SharedConstant.troubleFree, false);
        SharedPreferenceUtil.putBoolean(TroubleFreeActivity.this, SharedConstant.troubleFree, result);
        return result;
    }

    //声音提醒
    private boolean isSound() {
        // Sound defaults to on and is persisted on read.
        boolean result = SharedPreferenceUtil.getBoolean(TroubleFreeActivity.this, SharedConstant.startSound, true);
        SharedPreferenceUtil.putBoolean(TroubleFreeActivity.this, SharedConstant.startSound, result);
        return result;
    }

    //震动提醒
    private boolean isVibrate() {
        // Vibration defaults to on and is persisted on read.
        boolean result = SharedPreferenceUtil.getBoolean(TroubleFreeActivity.this, SharedConstant.startVibration, true);
        SharedPreferenceUtil.putBoolean(TroubleFreeActivity.this, SharedConstant.startVibration, result);
        return result;
    }

    @Override
    public void onChanged(WheelView2 wheel, int oldValue, int newValue) {
        // Only the moved wheel's hour changes; a wheel that is neither one leaves both hours as
        // they were.
        if (wheel == startTime)
            start = newValue;
        else if (wheel == entTime)
            end = newValue;
        // Both hours are saved on every change, so the preferences hold the same pair shown in the
        // label.
        SharedPreferenceUtil.putInt(TroubleFreeActivity.this, SharedConstant.freeStartTime, start);
        SharedPreferenceUtil.putInt(TroubleFreeActivity.this, SharedConstant.freeEndTime, end);
        setFreeText(startList[start], endList[end]);
    }
}
