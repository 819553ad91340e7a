/*
 * Reads and writes typed values in one private SharedPreferences file named by PREF_NAME. Every
 * getter and setter opens that file again through getPrefs. Every setter stores one key through
 * apply, so a read right after it already sees the new value, while the write to disk happens
 * later and reports no failure. The shortcut flag is a boolean under its own key that reads false
 * until it is set.
 */
package com.telbevex.smartcleaner.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and counters, kept in one SharedPreferences file.
 */
public class PrefUtils {

    private static final String PREF_NAME = "smartcleaner";
    private static final String KEY_SHORTCUT_CREATED = "shortcut_created";

    /**
     * Context.getSharedPreferences returns the same instance for the same name within a process,
     * so calling this on every access does not reload the file.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads 0.
     */
    public static long getLong(Context context, String key) {
        return getPrefs(context).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        // Each call opens and applies its own editor, so two puts are two separate writes rather
        // than one atomic change.
        getPrefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Unlike getLong, the caller chooses what a missing key reads.
     */
    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * This reads false until setShortcutCreated has stored a value.
     */
    public static boolean isShortcutCreated(Context context) {
        return getBoolean(context, KEY_SHORTCUT_CREATED, false);
    }

    public static void setShortcutCreated(Context context, boolean created) {
        putBoolean(context, KEY_SHORTCUT_CREATED, created);
    }
}
