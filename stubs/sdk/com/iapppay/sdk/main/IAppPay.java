// Stand-in for the iapppay billing SDK: there is no billing service here, so no payment is ever made (only a test may set it to answer paid).
package com.iapppay.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.iapppay.interfaces.callback.IPayResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Every payment is answered as not paid (result code 2, no sign value) on the main thread, as
 * when the user leaves the pay screen without paying.
 * <p>
 * Tests only: with {@link #paid} set, a payment is answered as paid instead, the way the pay
 * platform does it: first the paid order is reported to the order's notifyurl (the app's backend),
 * then the app hears result code 0 with the signed result. The stand-in holds no platform key, so
 * the sign is empty: a check against the platform's public key does not pass.
 */
public class IAppPay {

    private static final String TAG = "IAppPay";
    private static final int RESULT_PAID = 0;
    private static final int RESULT_NOT_PAID = 2;

    /** Set by tests only: answer payments as paid. */
    public static volatile boolean paid = false;

    private static String appId;
    private static int transactions = 0;

    /** screenType sets the pay screen's orientation; the stand-in shows no pay screen. */
    public static void init(Activity activity, int screenType, String appId) {
        IAppPay.appId = appId;
    }

    public static void startPay(Activity activity, final String transdata, final IPayResultCallback callback) {
        final Handler main = new Handler(activity.getMainLooper());
        if (!paid) {
            Log.i(TAG, "app " + appId + " order not paid, no billing service: " + transdata);
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPayResult(RESULT_NOT_PAID, null, "未支付：没有计费服务");
                }
            });
            return;
        }
        final String transId = "stand-in-" + (++transactions);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = paidResult(transdata, transId);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPayResult(RESULT_PAID, result, "支付成功");
                    }
                });
            }
        }, TAG).start();
    }

    /**
     * The platform's signed result of the paid order ("transdata=...&sign=...&signtype=RSA"),
     * after reporting it to the order's notifyurl.
     */
    private static String paidResult(String transdata, String transId) {
        try {
            JSONObject order = new JSONObject(field(transdata, "transdata"));
            JSONObject notice = new JSONObject();
            notice.put("transtype", 0);
            notice.put("cporderid", order.optString("cporderid"));
            notice.put("transid", transId);
            notice.put("appuserid", order.optString("appuserid"));
            notice.put("appid", order.optString("appid"));
            notice.put("waresid", order.optInt("waresid"));
            notice.put("feetype", 0);
            notice.put("money", order.optDouble("price", 0));
            notice.put("currency", order.optString("currency"));
            notice.put("result", 0);
            notice.put("transtime", System.currentTimeMillis());
            notice.put("cpprivate", order.optString("cpprivateinfo"));
            String signed = "transdata=" + URLEncoder.encode(notice.toString(), "UTF-8") + "&sign=&signtype=RSA";
            post(order.optString("notifyurl"), signed);
            return signed;
        } catch (JSONException | IOException e) {
            Log.w(TAG, "paid order not reported: " + e);
            return null;
        }
    }

    private static String field(String form, String name) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static void post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            Log.i(TAG, "paid order " + url + " -> HTTP " + connection.getResponseCode());
        } finally {
            connection.disconnect();
        }
    }
}
