/*
 * Reacts to the AdMob callbacks of one banner view loaded for a task. A successful load wraps the
 * view, caches it under its source's cache key, and adds it and its unique key to the task. Either
 * outcome posts MSG_LOAD_FROM_STORE through the manager so the task continues. Click, impression
 * and close events go to whichever load listener is attached at that moment, which can change
 * after the banner is handed out from the cache.
 */
package com.online.sdk.balinter;

import android.text.TextUtils;

import com.google.android.gms.ads.AdView;
import com.online.sdk.ad.AdWrapper;
import com.online.sdk.model.AdInfo;

import static com.online.sdk.balinter.AdManager.MSG_LOAD_FROM_STORE;

/**
 * Listener for one AdMob banner load within a task. Loaded and failed both post
 * MSG_LOAD_FROM_STORE so the task tries its next source. Clicks, impressions and closes go to the
 * attached load listener.
 */
final class BannerAdMobListener extends AdLoadable {

    final AdManager manager;

    final AdView adView;

    final AdInfo adInfo;

    final AdTask task;

    /**
     * The source's position in the task's list when this load began; it appears only in log lines.
     */
    final int index;

    BannerAdMobListener(AdManager manager, AdView adView, AdInfo adInfo, AdTask task, int index) {
        this.manager = manager;
        this.adView = adView;
        this.adInfo = adInfo;
        this.task = task;
        this.index = index;
    }

    @Override
    public final void onAdLoaded() {
        try {
            AdWrapper wrapper = new AdWrapper(adView, adInfo);
            // The wrapper carries this listener so that whoever later takes the cached banner can
            // attach its own load listener to it.
            wrapper.setListener(this);
            if (adInfo != null) {
                manager.adCache.put(adInfo.getCacheKey(), wrapper);
            }
            if (task != null) {
                task.addWrapper(wrapper);
                // Holding the unique key makes the task pass over any later source with the same
                // key.
                task.addKey(adInfo.getUniqueKey());
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        // Outside the try so the task always advances, even if caching throws.
        manager.sendTask(task, MSG_LOAD_FROM_STORE);
        StringBuilder sb = new StringBuilder("ADmob Banner onAdLoaded");
        sb.append(",index = ").append(index);
        // A null adInfo yields an empty id, so the id part is left out of the log line rather than
        // printing null.
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        // A failure advances the task the same way as a success, so the next source is tried.
        manager.sendTask(task, MSG_LOAD_FROM_STORE);
        StringBuilder sb = new StringBuilder("ADmob Banner onAdFailedToLoad");
        sb.append(",Error Code ").append(errorCode);
        sb.append(",index = ").append(index);
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onAdClicked() {
        // The field is read once into a local, so the null check and the call use the same
        // listener even if it is swapped between them.
        AdLoadListener listener = loadListener;
        if (listener != null) {
            listener.onClicked(adInfo);
        }
        StringBuilder sb = new StringBuilder("ADmob Banner onAdClicked");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onAdImpression() {
        AdLoadListener listener = loadListener;
        if (listener != null) {
            listener.onImpression(adInfo);
        }
        StringBuilder sb = new StringBuilder("ADmob Banner onAdImpression");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onAdClosed() {
        AdLoadListener listener = loadListener;
        if (listener != null) {
            listener.onClosed();
        }
        StringBuilder sb = new StringBuilder("ADmob Banner onAdClosed");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }
}
