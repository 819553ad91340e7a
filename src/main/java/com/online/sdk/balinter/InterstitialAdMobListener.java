/*
 * Bridges one AdMob interstitial's callbacks into the SDK. A successful load is wrapped, cached
 * under its unit and source, and handed to the task, and either load outcome then moves the task
 * on. Later open, close and leave events go to whichever load listener is attached when they fire.
 * The constructor's four values stay fixed, and only the inherited loadListener changes. Every
 * callback ends with a debug line.
 */
package com.online.sdk.balinter;

import android.text.TextUtils;

import com.google.android.gms.ads.InterstitialAd;
import com.online.sdk.ad.AdWrapper;
import com.online.sdk.model.AdInfo;

import static com.online.sdk.balinter.AdManager.MSG_LOAD_FROM_STORE;

/**
 * Listener for one AdMob interstitial load within a task. Loaded and failed both post
 * MSG_LOAD_FROM_STORE so the task tries its next source. Opening counts as an impression and
 * leaving the app as a click.
 */
final class InterstitialAdMobListener extends AdLoadable {

    final AdManager manager;

    final InterstitialAd interstitialAd;

    /**
     * May be null. Then nothing is cached and the log lines carry no adID.
     */
    final AdInfo adInfo;

    /**
     * May be null, and sendTask is still called with it.
     */
    final AdTask task;

    InterstitialAdMobListener(AdManager manager, InterstitialAd interstitialAd, AdInfo adInfo, AdTask task) {
        this.manager = manager;
        this.interstitialAd = interstitialAd;
        this.adInfo = adInfo;
        this.task = task;
    }

    @Override
    public final void onAdLoaded() {
        try {
            AdWrapper wrapper = new AdWrapper(interstitialAd, adInfo);
            // The wrapper holds this listener, so the shown ad's open, close and leave events
            // still arrive here.
            wrapper.setListener(this);
            if (adInfo != null) {
                // Keyed per unit and source: unit "u1" and source "am_7" give "u1_am_7".
                manager.adCache.put(adInfo.getCacheKey(), wrapper);
            }
            if (task != null) {
                task.addWrapper(wrapper);
                // The task records the bare source id, so "am_7" loaded for two units counts as
                // one ad.
                task.addKey(adInfo.getUniqueKey());
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        // Outside the try so the task always advances, even if caching throws.
        manager.sendTask(task, MSG_LOAD_FROM_STORE);
        StringBuilder sb = new StringBuilder("ADmob InterstitialAd onAdLoaded");
        // With adId "am_7" the line reads "ADmob InterstitialAd onAdLoaded,adID = am_7". A null
        // entry or an empty id leaves the suffix off.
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
        StringBuilder sb = new StringBuilder("ADmob InterstitialAd onAdFailedToLoad");
        sb.append(",Error Code ").append(errorCode);
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onAdOpened() {
        // Read once into a local because the field is swapped when the ad changes hands, so the
        // null check and the call see the same listener.
        AdLoadListener listener = loadListener;
        if (listener != null) {
            listener.onImpression(adInfo);
        }
        StringBuilder sb = new StringBuilder("ADmob InterstitialAd onAdOpened");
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
        StringBuilder sb = new StringBuilder("ADmob InterstitialAd onAdClosed");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onAdLeftApplication() {
        AdLoadListener listener = loadListener;
        if (listener != null) {
            // Leaving the app is reported as the ad's click.
            listener.onClicked(adInfo);
        }
        StringBuilder sb = new StringBuilder("ADmob InterstitialAd onAdLeftApplication");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }
}
