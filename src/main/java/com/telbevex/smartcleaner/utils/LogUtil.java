package com.telbevex.smartcleaner.utils;

import android.util.Log;

/**
 * Writes the app's messages and caught exceptions to Logcat under one tag.
 */
public class LogUtil {

    private static final String TAG = "smartcleaner";

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
