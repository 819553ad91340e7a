package com.online.sdk.balinter;

import android.content.Context;

import com.online.sdk.model.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each unit's config entries, parsed from its cached config, kept in memory and used on the main
 * looper only. Network sources and stored ads are handed out separately. The units requested are
 * kept in the preferences, for SyncManager.
 */
final class AdStore {

    private static final String KEY_REQUESTED_UNITS = "requested_units";

    private static AdStore instance;

    private final Context context;
    private final HashMap<String, List<AdInfo>> adInfos = new HashMap<>();
    private final HashMap<String, String> placements = new HashMap<>();

    private AdStore(Context context) {
        this.context = context;
    }

    static synchronized AdStore getInstance(Context context) {
        if (instance == null) {
            instance = new AdStore(context);
        }
        return instance;
    }

    /**
     * Records the unit with its placement; both are sent with the next sync.
     */
    synchronized void recordRequest(String unitId, String placement) {
        try {
            JSONObject units = getRequestedUnits();
            units.put(unitId, placement);
            PrefUtil.putString(context, KEY_REQUESTED_UNITS, units.toString());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    synchronized JSONObject getRequestedUnits() throws JSONException {
        return new JSONObject(PrefUtil.getString(context, KEY_REQUESTED_UNITS, "{}"));
    }

    /**
     * The unit's network sources, in config order; empty when none are stored.
     */
    List<AdInfo> getAdInfos(String unitId) {
        List<AdInfo> result = new ArrayList<>();
        List<AdInfo> infos = adInfos.get(unitId);
        if (infos != null) {
            for (AdInfo info : infos) {
                if (!info.isLocal()) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    /**
     * The unit's stored ads, when they were saved for this placement.
     */
    List<AdInfo> getLocalAdInfos(String unitId, String placement) {
        List<AdInfo> result = new ArrayList<>();
        List<AdInfo> infos = adInfos.get(unitId);
        if (infos != null && placement != null && placement.equals(placements.get(unitId))) {
            for (AdInfo info : infos) {
                if (info.isLocal()) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    void saveAdInfos(List<AdInfo> infos, String unitId, String placement, int adForm) {
        for (AdInfo info : infos) {
            info.setUnitId(unitId);
        }
        adInfos.put(unitId, infos);
        placements.put(unitId, placement);
        Logger.debug("Saved " + infos.size() + " ad infos of " + unitId + ",AdForm:" + adForm);
    }

    /**
     * Drops the unit's entries, so its next request reads the cached config again.
     */
    void removeAdInfos(String unitId) {
        adInfos.remove(unitId);
        placements.remove(unitId);
    }
}
