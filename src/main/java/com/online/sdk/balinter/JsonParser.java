package com.online.sdk.balinter;

import com.online.sdk.model.AdInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a unit's config:
 * {"interval": 7200, "count": 2, "ads": [
 *   {"id": "fb_...", "bid": 2.5, "limit": 5, "period": 86400, "valid": 3600},
 *   {"id": "house_1", "title": "...", "text": "..."}]}
 * interval is the seconds before the config is fetched again and count the ads one request asks
 * for. Each entry of ads is a network source ("fb_"/"am_" id) with its bid, its display limit per
 * period of seconds (0 for none) and the seconds a loaded ad stays valid, or a stored ad, which
 * brings its own title and text.
 */
final class JsonParser {

    static final String KEY_INTERVAL = "interval";
    static final String KEY_COUNT = "count";
    static final String KEY_ADS = "ads";
    static final String KEY_ID = "id";
    private static final long DEFAULT_VALID_TIME = 3600L;

    static List<AdInfo> parseAdInfos(String json) throws JSONException {
        List<AdInfo> infos = new ArrayList<>();
        JSONArray ads = new JSONObject(json).optJSONArray(KEY_ADS);
        if (ads != null) {
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                infos.add(new AdInfo(ad.optString(KEY_ID), ad.optDouble("bid", 0), ad.optInt("limit", 0),
                        ad.optLong("period", 0L), ad.optLong("valid", DEFAULT_VALID_TIME),
                        ad.optString("title", null), ad.optString("text", null)));
            }
        }
        return infos;
    }
}
