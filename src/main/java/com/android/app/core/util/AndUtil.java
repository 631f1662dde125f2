package com.android.app.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备与应用信息工具类
 */
public class AndUtil {

    /**
     * Manifest meta-data of the application that names the distribution channel.
     */
    public static final String CHANNEL_KEY = "TD_CHANNEL_ID";

    /**
     * True only when there is an active network and it is connected.
     */
    public static boolean isNetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The versionCode of this package, or 0 if the package manager does not know it.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The channel written in the application's CHANNEL_KEY meta-data, or null without one.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A numeric value in the manifest comes back as an Integer, so it is read as an Object.
            Object channel = info.metaData == null ? null : info.metaData.get(CHANNEL_KEY);
            return channel == null ? null : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The device id: the IMEI when the system gives it (it needs READ_PHONE_STATE, and newer
     * systems keep it from ordinary apps), otherwise Settings.Secure.ANDROID_ID.
     */
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = manager.getDeviceId();
        } catch (SecurityException e) {
            imei = null;
        }
        if (imei == null || imei.length() == 0) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    /**
     * Screen size in pixels: x is the width, y the height, in the current orientation.
     */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The screen width in pixels, which callers size their views against (e.g. 1080).
     */
    public static int getScreenDpi(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp to pixels, rounded: 25dp at density 3.0 gives 75.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
