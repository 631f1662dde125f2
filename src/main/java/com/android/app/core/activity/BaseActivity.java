package com.android.app.core.activity;

import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Activity基类
 * Every screen of the app extends this. Setting a layout binds the screen's @Bind views and
 * @OnClick methods (ButterKnife), so subclasses use them right after setContentView.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }
}
