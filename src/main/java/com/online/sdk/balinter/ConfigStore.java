package com.online.sdk.balinter;

import android.content.Context;

/**
 * Keeps what the app gives the SDK's ad classes: its app id, its key (the slot id of the last ad
 * created) and each unit's default source keys.
 */
public final class ConfigStore {

    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_APP_KEY = "app_key";
    private static final String KEY_DEFAULT_KEYS = "_default_keys";

    public static void save(Context context, String appId, String appKey) {
        PrefUtil.putString(context, KEY_APP_ID, appId);
        PrefUtil.putString(context, KEY_APP_KEY, appKey);
    }

    public static String getAppId(Context context) {
        return PrefUtil.getString(context, KEY_APP_ID, null);
    }

    public static String getAppKey(Context context) {
        return PrefUtil.getString(context, KEY_APP_KEY, null);
    }

    /**
     * Comma-separated "fb_"/"am_" ids used as the unit's sources while no config is cached.
     */
    public static void setDefaultKeys(Context context, String unitId, String keys) {
        PrefUtil.putString(context, unitId + KEY_DEFAULT_KEYS, keys);
    }

    static String getDefaultKeys(Context context, String unitId) {
        return PrefUtil.getString(context, unitId + KEY_DEFAULT_KEYS, null);
    }
}
