/*
 * Starts a screen whose creation only runs the base activity's onCreate, setting no layout.
 */
package com.brilatra.app.chatmaster.activity.media;

import android.os.Bundle;

import com.android.app.core.activity.BaseActivity;

public class CallRecordingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
