/*
 * Gates debug and info logging on a static switch that setSwitch flips. Output goes to Android's
 * Log under the tag "ald" unless a tag is given.
 */
package com.cybenia.common.util.futils;

import android.util.Log;

/**
 * The SDK's log, written only while the SDK_LOG_SWITCH setting is on.
 */
public class FLogger {
    private static final String TAG = "ald";
    /**
     * Stays false until setSwitch(true), so nothing is logged before that call.
     */
    private static boolean on;

    public static void setSwitch(boolean enabled) {
        on = enabled;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (on) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (on) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
