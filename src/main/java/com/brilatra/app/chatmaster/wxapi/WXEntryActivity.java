package com.brilatra.app.chatmaster.wxapi;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brilatra.app.chatmaster.activity.setting.MissionActivity;
import com.brilatra.app.chatmaster.event.ShareWechatEvent;
import com.brilatra.app.chatmaster.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * The WeChat share entry. MissionActivity starts it with the page to share ("url", "title"),
 * "isSession" (false: WeChat Moments) and "login" (2: a share, not a WeChat sign-in). The WeChat
 * SDK is not part of this build, so nothing can be handed to WeChat: the outcome is reported at
 * once as a ShareWechatEvent and the screen closes. Without WeChat on the device that is
 * "WeChat is not installed" (MissionActivity.WX_NOT_INSTALLE); with it, the mission share simply
 * did not happen (result false).
 */
public class WXEntryActivity extends Activity {

    /** WeChat's package name. */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        boolean isSession = getIntent().getBooleanExtra("isSession", false);
        int login = getIntent().getIntExtra("login", 0);
        LogUtil.i("WXEntryActivity share url=" + url + " title=" + title + " isSession=" + isSession + " login=" + login);

        if (!isWeChatInstalled()) {
            EventBus.getDefault().post(new ShareWechatEvent(true, MissionActivity.WX_NOT_INSTALLE));
        } else {
            EventBus.getDefault().post(new ShareWechatEvent(false, MissionActivity.MISSION));
        }
        finish();
    }

    private boolean isWeChatInstalled() {
        try {
            getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
