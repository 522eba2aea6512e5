/*
 * Writes debug lines to Android's Log under the tag "ald", with no switch to turn them off.
 */
package com.cybenia.common.util.futils;

import android.util.Log;

/**
 * The SDK's always-on debug log.
 */
public class Logger {
    public static void d(String msg) {
        Log.d("ald", String.valueOf(msg));
    }
}
