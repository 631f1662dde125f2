// Stand-in for the iapppay billing SDK: there is no billing service here, so no payment is ever made.
package com.iapppay.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.iapppay.interfaces.callback.IPayResultCallback;

/**
 * Every payment is answered as not paid (result code 2, no sign value) on the main thread, as
 * when the user leaves the pay screen without paying.
 */
public class IAppPay {

    private static final String TAG = "IAppPay";
    private static final int RESULT_NOT_PAID = 2;

    private static String appId;

    /** screenType sets the pay screen's orientation; the stand-in shows no pay screen. */
    public static void init(Activity activity, int screenType, String appId) {
        IAppPay.appId = appId;
    }

    public static void startPay(Activity activity, final String transdata, final IPayResultCallback callback) {
        Log.i(TAG, "app " + appId + " order not paid, no billing service: " + transdata);
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(RESULT_NOT_PAID, null, "未支付：没有计费服务");
            }
        });
    }
}
