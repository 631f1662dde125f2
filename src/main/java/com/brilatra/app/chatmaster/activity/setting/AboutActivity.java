package com.brilatra.app.chatmaster.activity.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.app.core.activity.BaseActivity;
import com.brilatra.app.chatmaster.R;

/**
 * 关于: the app's name and version, as the installed package reports them. Opened from
 * MySettingActivity's help entry.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView nameView = (TextView) findViewById(R.id.about_name);
        TextView versionView = (TextView) findViewById(R.id.about_version);
        PackageManager packageManager = getPackageManager();
        nameView.setText(getApplicationInfo().loadLabel(packageManager));
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionView.setText(getString(R.string.about_version, packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed; without it there is no version to show.
            e.printStackTrace();
            versionView.setVisibility(View.GONE);
        }
    }
}
