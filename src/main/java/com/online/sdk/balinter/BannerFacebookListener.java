/*
 * Handles the Facebook callbacks of one banner view loaded for a task, the same way as the AdMob
 * banner listener. A load caches the wrapped view under its source's cache key and records it and
 * its unique key in the task. Both load and error post MSG_LOAD_FROM_STORE so the task moves on.
 * Only click and impression events reach the attached load listener; no close event is forwarded
 * here.
 */
package com.online.sdk.balinter;

import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.online.sdk.ad.AdWrapper;
import com.online.sdk.model.AdInfo;

import static com.online.sdk.balinter.AdManager.MSG_LOAD_FROM_STORE;

/**
 * Listener for one Facebook banner load within a task. Loaded and error both post
 * MSG_LOAD_FROM_STORE so the task tries its next source. Clicks and impressions go to the attached
 * load listener.
 */
final class BannerFacebookListener extends AdEventListener {

    final AdManager manager;

    final AdInfo adInfo;

    final AdTask task;

    /**
     * Position of the source in the task's list, used only for logging.
     */
    final int index;

    final AdView adView;

    BannerFacebookListener(AdManager manager, AdInfo adInfo, AdTask task, int index, AdView adView) {
        this.manager = manager;
        this.adInfo = adInfo;
        this.task = task;
        this.index = index;
        this.adView = adView;
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        try {
            AdWrapper wrapper = new AdWrapper(adView, adInfo);
            // Storing this listener on the wrapper lets a later caller of the cached banner swap
            // in its own load listener.
            wrapper.setListener(this);
            if (adInfo != null) {
                manager.adCache.put(adInfo.getCacheKey(), wrapper);
            }
            if (task != null) {
                task.addWrapper(wrapper);
                // The task checks this key to skip later sources with the same unique key, so one
                // source is not loaded twice for a request.
                task.addKey(adInfo.getUniqueKey());
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        // Outside the try so the task always advances, even if caching throws.
        manager.sendTask(task, MSG_LOAD_FROM_STORE);
        StringBuilder sb = new StringBuilder("Facebook Banner onAdLoaded");
        sb.append(",index = ").append(index);
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
        // A failure advances the task the same way as a success, so the next source is tried.
        manager.sendTask(task, MSG_LOAD_FROM_STORE);
        StringBuilder sb = new StringBuilder("Facebook Banner onError");
        // The network's error message is logged together with the source position and id.
        sb.append(",Error Msg ").append(adError.getErrorMessage());
        sb.append(",index = ").append(index);
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onAdClicked(Ad ad) {
        // Copying the swappable field to a local keeps the null check and the call on one
        // listener.
        AdLoadListener listener = loadListener;
        if (listener != null) {
            listener.onClicked(adInfo);
        }
        StringBuilder sb = new StringBuilder("Facebook Banner onAdClicked");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
        AdLoadListener listener = loadListener;
        if (listener != null) {
            listener.onImpression(adInfo);
        }
        StringBuilder sb = new StringBuilder("Facebook Banner onLoggingImpression");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }
}
