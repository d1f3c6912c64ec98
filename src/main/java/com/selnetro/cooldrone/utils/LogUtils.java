/*
 * Writes debug and error messages to Android's log, using a fixed default tag when no tag is
 * given.
 */
package com.selnetro.cooldrone.utils;

import android.util.Log;

/**
 * The app's log, under one default tag.
 */
public class LogUtils {

    private static final String TAG = "cooldrone";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
