package com.online.sdk.balinter;

import android.text.TextUtils;

/**
 * Ends a request's config fetch on the main looper. A fetched config is cached with the request's
 * time and replaces the unit's stored entries; without one the request goes on with what is
 * cached, and the next request fetches again.
 */
final class ConfigCallback {

    final AdManager manager;
    final String unitId;
    final long requestTime;
    final long period;
    final String placement;
    final int adForm;
    final AdLoadListener listener;

    ConfigCallback(AdManager manager, String unitId, long requestTime, long period, String placement, int adForm, AdLoadListener listener) {
        this.manager = manager;
        this.unitId = unitId;
        this.requestTime = requestTime;
        this.period = period;
        this.placement = placement;
        this.adForm = adForm;
        this.listener = listener;
    }

    void onResult(String json) {
        if (!TextUtils.isEmpty(json) && AdCacheUtil.saveConfig(manager.context, unitId, json, requestTime)) {
            manager.store.removeAdInfos(unitId);
            Logger.debug(unitId + " Config fetched, previous period " + period + "s.");
        } else {
            Logger.debug(unitId + " Config not fetched, using the cached one.");
        }
        manager.sendRequest(new Object[]{unitId, placement, listener, adForm});
    }
}
