package com.online.sdk.balinter;

import android.text.TextUtils;

import com.online.sdk.model.AdInfo;

import static com.online.sdk.balinter.AdManager.MSG_LOAD_FROM_STORE;

/**
 * Ad listener of one AdMob native load within a task; the loaded ad itself arrives at
 * NativeAdMobLoadListener. A failure posts MSG_LOAD_FROM_STORE so the task tries its next source.
 * Clicks, impressions and closes go to the attached load listener.
 */
final class NativeAdMobListener extends AdLoadable {

    final AdManager manager;

    final AdTask task;

    final AdInfo adInfo;

    NativeAdMobListener(AdManager manager, AdTask task, AdInfo adInfo) {
        this.manager = manager;
        this.task = task;
        this.adInfo = adInfo;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        // A failure advances the task the same way as a success, so the next source is tried.
        manager.sendTask(task, MSG_LOAD_FROM_STORE);
        StringBuilder sb = new StringBuilder("ADmob NativeAd onAdFailedToLoad");
        sb.append(",Error Code ").append(errorCode);
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onAdClicked() {
        AdLoadListener listener = loadListener;
        if (listener != null) {
            listener.onClicked(adInfo);
        }
        StringBuilder sb = new StringBuilder("ADmob NativeAd onAdClicked");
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
        StringBuilder sb = new StringBuilder("ADmob NativeAd onAdImpression");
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
        StringBuilder sb = new StringBuilder("ADmob NativeAd onAdClosed");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }
}
