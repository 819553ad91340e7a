/*
 * Typed get and put wrappers over one private SharedPreferences file that every SDK setting
 * shares, keyed by plain strings. Writes go through apply(), so they reach memory at once and the
 * disk later, and a following read in the same process already sees the new value.
 */
package com.online.sdk.balinter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file.
 */
final class PrefUtil {

    static final String PREF_NAME = "online_sdk";

    /**
     * Looked up on each call; the platform hands back the same instance for a given name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
