/*
 * Placeholder screen whose onCreate only runs the BaseActivity setup and sets no layout or views
 * of its own.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.os.Bundle;

import com.android.app.core.activity.BaseActivity;

public class AuthStandardActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
