package com.online.sdk.balinter;

import android.util.Log;

/**
 * Writes the SDK's messages and caught exceptions to Logcat under one tag.
 */
public final class Logger {

    private static final String TAG = "online_sdk";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
