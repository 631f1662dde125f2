/*
 * Writes debug, info and error messages to the Android log, all under one fixed tag.
 */
package com.brilatra.app.chatmaster.util;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class LogUtil {

    private static final String TAG = "chatmaster";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null", so Log never receives null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
