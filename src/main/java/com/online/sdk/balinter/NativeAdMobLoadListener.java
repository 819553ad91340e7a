package com.online.sdk.balinter;

import android.text.TextUtils;

import com.google.android.gms.ads.AdLoader;
import com.online.sdk.ad.AdWrapper;
import com.online.sdk.model.AdInfo;

import static com.online.sdk.balinter.AdManager.MSG_LOAD_FROM_STORE;

/**
 * Receives the loaded ad of one AdMob native load within a task. The ad's events reach the
 * native ad listener, so that listener is the wrapper's and is rebound for later callers.
 */
final class NativeAdMobLoadListener implements AdLoader.OnNativeAdLoadedListener {

    final AdManager manager;

    final AdInfo adInfo;

    final AdLoadable nativeListener;

    final AdTask task;

    NativeAdMobLoadListener(AdManager manager, AdInfo adInfo, AdLoadable nativeListener, AdTask task) {
        this.manager = manager;
        this.adInfo = adInfo;
        this.nativeListener = nativeListener;
        this.task = task;
    }

    @Override
    public final void onNativeAdLoaded(AdLoader.NativeAd ad) {
        try {
            // Cached under its cache key so a later request can serve it without loading again. It
            // is also added to the current task with its unique key.
            AdWrapper wrapper = new AdWrapper(ad, adInfo);
            wrapper.setListener(nativeListener);
            if (adInfo != null) {
                manager.adCache.put(adInfo.getCacheKey(), wrapper);
            }
            if (task != null) {
                task.addWrapper(wrapper);
                task.addKey(adInfo.getUniqueKey());
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        // Outside the try so the task always advances, even if caching throws.
        manager.sendTask(task, MSG_LOAD_FROM_STORE);
        StringBuilder sb = new StringBuilder("ADmob NativeAd onNativeAdLoaded");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }
}
