package com.online.sdk.balinter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Syncs with the ad server: sends the app id and key, the units requested and the packages
 * tracked since the last sync; the reply holds each unit's current config, which replaces the
 * cached one.
 */
public final class SyncManager {

    private static SyncManager instance;

    private final Context context;

    private SyncManager(Context context) {
        this.context = context;
    }

    public static synchronized SyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new SyncManager(context);
        }
        return instance;
    }

    public void sync() {
        ConfigFetcher.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final AdStore store = AdStore.getInstance(context);
                    List<String> packages = PackageTracker.getPackages(context);
                    JSONObject body = new JSONObject();
                    body.put("app_id", ConfigStore.getAppId(context));
                    body.put("app_key", ConfigStore.getAppKey(context));
                    body.put("units", store.getRequestedUnits());
                    body.put("packages", new JSONArray(packages));
                    JSONObject configs = new JSONObject(ConfigFetcher.request(context, "/sync", body.toString()));
                    PackageTracker.remove(context, packages);
                    long now = System.currentTimeMillis();
                    final List<String> synced = new ArrayList<>();
                    Iterator<String> units = configs.keys();
                    while (units.hasNext()) {
                        String unitId = units.next();
                        if (AdCacheUtil.saveConfig(context, unitId, configs.getJSONObject(unitId).toString(), now)) {
                            synced.add(unitId);
                        }
                    }
                    // The store is used on the main looper only. Without its entries, a unit's
                    // next request reads the synced config.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            for (String unitId : synced) {
                                store.removeAdInfos(unitId);
                            }
                        }
                    });
                    Logger.debug("Synced " + synced.size() + " configs.");
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
    }
}
