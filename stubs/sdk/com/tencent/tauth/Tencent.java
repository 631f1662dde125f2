// Stand-in for the QQ SDK: there is no QQ here, so every share is reported as cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.tencent.connect.share.QQShare;

/**
 * Nothing leaves the device: a share request is logged and its listener hears onCancel on the
 * main thread, as when the user backs out of QQ without sharing.
 */
public class Tencent {

    private static final String TAG = "Tencent";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        Log.i(TAG, "app " + appId + " share to QQ not sent: " + params.getString(QQShare.SHARE_TO_QQ_TITLE)
                + " " + params.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    /**
     * This stand-in never starts QQ, so no activity result is QQ's: returns false and leaves the
     * listener alone.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /**
     * A result handed here did not come from QQ and carries no share, so it is reported as
     * cancelled.
     */
    public static void handleResultData(Intent data, IUiListener listener) {
        listener.onCancel();
    }
}
