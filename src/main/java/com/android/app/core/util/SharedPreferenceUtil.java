package com.android.app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 * Every value is kept in the one private preferences file FILE_NAME. Writes use apply(): a read
 * right after sees the new value at once, and the disk write happens in the background.
 */
public class SharedPreferenceUtil {

    public static final String FILE_NAME = "shared_data";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * "" when nothing is stored under key.
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * -1 when nothing is stored under key.
     */
    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, -1);
    }

    public static int getIntHasDefault(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    /**
     * Stores value as a float. getDoubleHasDefault reads it back.
     */
    public static void putFLoat(Context context, String key, double value) {
        getPreferences(context).edit().putFloat(key, (float) value).apply();
    }

    /**
     * Reads a value stored by putFLoat. The float goes back to a double through its shortest
     * decimal form, so 0.005 comes back as 0.005 and not 0.004999999888241291.
     */
    public static double getDoubleHasDefault(Context context, String key, double defValue) {
        SharedPreferences preferences = getPreferences(context);
        if (!preferences.contains(key)) {
            return defValue;
        }
        return Double.parseDouble(Float.toString(preferences.getFloat(key, 0f)));
    }
}
