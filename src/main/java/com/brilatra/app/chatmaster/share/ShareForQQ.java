/*
 * Shares a web page to QQ through the Tencent SDK, either the page shown in a WebView or a given
 * title and link from the mission screen. Both paths build the same default-type bundle and use
 * the one static listener, which clears the mission state whenever a share ends. Only a completed
 * share that started as a mission, with a context still set, calls back into MissionActivity.
 */
package com.brilatra.app.chatmaster.share;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.setting.MissionActivity;
import com.brilatra.app.chatmaster.util.LogUtil;

public class ShareForQQ {

    /**
     * This class never changes it, so the image-type check in onCancel always passes and every
     * cancel is logged.
     */
    private static int shareType=QQShare.SHARE_TO_QQ_TYPE_DEFAULT;

    /**
     * This static state carries a mission share from missonShare to the listener, so only one such
     * share can be tracked at a time.
     */
    public static boolean isMission=false;
    public static Activity context =null;

    public static final String APP_KEY = ShareConstants.QQ_APP_ID;
    public static final String iconUrl = "http://cdn.example/ic_launcher.png";

    /**
     * Clears any mission state first so that finishing this share cannot call shareToQQSuccess.
     * The page URL serves as both summary and target.
     */
    public static void onClickShare(WebView mWeb,Activity context, Tencent mTencent) {
        isMission = false;
        ShareForQQ.context = null;

        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, mWeb.getTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, mWeb.getUrl());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, mWeb.getUrl());
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,iconUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, context.getString(R.string.app_name));

        mTencent.shareToQQ(context, params, qqShareListener);
    }


    /**
     * When fromMission is true, context must be a MissionActivity, because onComplete casts it to
     * that type.
     */
    public static void missonShare(Activity context,Tencent mTencent,String str,String url,boolean fromMission){
        isMission = fromMission;
        ShareForQQ.context =context;

        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, str);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, url);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,iconUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, context.getString(R.string.app_name));
        mTencent.shareToQQ(context,params,qqShareListener);
    }


    /**
     * Each callback resets isMission and context, so the Activity reference is released once the
     * share ends.
     */
    public static IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (shareType != QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
                LogUtil.i("onCancel()=========");
            }
            isMission = false;
            context = null;

        }

        @Override
        public void onComplete(Object response) {
            LogUtil.i("onComplete()=========");
            if(isMission&&context!=null){
                ((MissionActivity) context).shareToQQSuccess();
            }
            isMission = false;
            context = null;
        }

        @Override
        public void onError(UiError e) {
            LogUtil.i("onError()=========");
            isMission = false;
            context = null;
        }
    };

}
