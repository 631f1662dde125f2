/*
 * Activity that runs only the base onCreate and sets no content view of its own.
 */
package com.brilatra.app.chatmaster.activity.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.android.app.core.activity.BaseActivity;

public class MessagePushSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
