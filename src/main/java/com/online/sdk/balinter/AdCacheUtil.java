package com.online.sdk.balinter;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps each unit's last fetched config, with the number of ads a request asks for.
 */
final class AdCacheUtil {

    private static final String KEY_CONFIG = "ad_config";
    private static final String KEY_COUNT = "ad_count";
    private static final int DEFAULT_COUNT = 1;

    static int getRequestCount(Context context, String unitId) {
        return PrefUtil.getInt(context, unitId + KEY_COUNT, DEFAULT_COUNT);
    }

    /**
     * The unit's cached config. While none is cached, the keys given to setAdsDefaultKeys are
     * the unit's sources.
     */
    static String getCachedJson(Context context, String unitId) {
        String json = PrefUtil.getString(context, unitId + KEY_CONFIG, null);
        if (TextUtils.isEmpty(json)) {
            String keys = ConfigStore.getDefaultKeys(context, unitId);
            if (!TextUtils.isEmpty(keys)) {
                try {
                    JSONArray ads = new JSONArray();
                    for (String key : keys.split(",")) {
                        ads.put(new JSONObject().put(JsonParser.KEY_ID, key.trim()));
                    }
                    json = new JSONObject().put(JsonParser.KEY_ADS, ads).toString();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
        return json;
    }

    /**
     * Caches a fetched config with its fetch time, count and (if it names one) period. Returns
     * false, caching nothing, when the text is not a config.
     */
    static boolean saveConfig(Context context, String unitId, String json, long time) {
        try {
            JSONObject config = new JSONObject(json);
            // A config whose ads cannot be read is not cached.
            JsonParser.parseAdInfos(json);
            PrefUtil.putString(context, unitId + KEY_CONFIG, json);
            PrefUtil.putInt(context, unitId + KEY_COUNT, config.optInt(JsonParser.KEY_COUNT, DEFAULT_COUNT));
            if (config.has(JsonParser.KEY_INTERVAL)) {
                PrefUtil.putLong(context, unitId + AdManager.KEY_PERIOD_REQUEST_CONFIG, config.getLong(JsonParser.KEY_INTERVAL));
            }
            PrefUtil.putLong(context, unitId + AdManager.KEY_TIME_REQUEST_CONFIG, time);
            return true;
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }
}
