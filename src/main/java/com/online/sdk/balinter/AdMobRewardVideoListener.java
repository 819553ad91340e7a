/*
 * Listens to one AdMob rewarded video load for a waterfall task and relays its later events to the
 * caller. On load it wraps the shared rewarded ad, caches it in the manager's adCache and adds it
 * to the task. On load or failure it posts MSG_LOAD_FROM_STORE so the task moves to its next
 * source. Reward, open, close and leave-app events go to the inherited loadListener, which
 * AdManager.notifyListeners can repoint when a cached ad is reused. Closing starts a preload for
 * the same key.
 */
package com.online.sdk.balinter;

import android.text.TextUtils;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.online.sdk.ad.AdWrapper;
import com.online.sdk.model.AdInfo;

import static com.online.sdk.balinter.AdManager.AD_FORM_REWARDED_VIDEO;
import static com.online.sdk.balinter.AdManager.MSG_LOAD_FROM_STORE;

/**
 * One instance per load attempt, holding the task, the source and the shared AdMob ad object.
 */
final class AdMobRewardVideoListener extends AdMobRewardListener {

    final AdManager manager;

    final AdInfo adInfo;

    final RewardedVideoAd rewardVideoAd;

    final AdTask task;

    /**
     * The task key, passed in by the handler and used for the preload after close.
     */
    final String placement;

    AdMobRewardVideoListener(AdManager manager, AdInfo adInfo, RewardedVideoAd rewardVideoAd, AdTask adTask, String placement) {
        super();
        this.manager = manager;
        this.adInfo = adInfo;
        this.rewardVideoAd = rewardVideoAd;
        this.task = adTask;
        this.placement = placement;
    }

    @Override
    public final void onRewardedVideoAdLoaded() {
        try {
            AdWrapper wrapper = new AdWrapper(rewardVideoAd, adInfo);
            // Storing itself as the wrapper's listener lets notifyListeners find it later and swap
            // the load listener.
            wrapper.setListener(this);
            if (adInfo != null) {
                // Keyed by cache key, so a later load for the same key replaces the earlier
                // wrapper.
                manager.adCache.put(adInfo.getCacheKey(), wrapper);
            }
            if (task != null) {
                task.addWrapper(wrapper);
                if (adInfo != null) {
                    // The unique key is recorded on the task alongside the wrapper.
                    task.addKey(adInfo.getUniqueKey());
                }
            }

            StringBuilder sb = new StringBuilder("ADmob RewardedVideoAd onRewardedVideoAdLoaded");
            sb.append(" " + rewardVideoAd.isLoaded()).append(" " + rewardVideoAd);
            String adId = adInfo == null ? "" : adInfo.getAdId();
            if (!TextUtils.isEmpty(adId)) {
                sb.append(",adID = ").append(adId);
            }
            Logger.debug(sb.toString());
        } catch (Exception e) {
            Logger.error(e);
        }
        // Posted after the try, so the task advances even when caching throws.
        manager.sendTask(task, MSG_LOAD_FROM_STORE);
    }

    @Override
    public final void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A failed load just moves the task on to its next source.
        manager.sendTask(task, MSG_LOAD_FROM_STORE);
        StringBuilder sb = new StringBuilder("ADmob RewardedVideoAd onRewardedVideoAdFailedToLoad");
        sb.append(",Error Code ").append(errorCode);
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onRewarded(RewardItem rewardItem) {
        // Reads the field once, so the null check and the call see the same listener.
        AdLoadListener listener = loadListener;
        if (listener != null) {
            listener.onRewarded();
        }
        StringBuilder sb = new StringBuilder("ADmob RewardedVideoAd onRewarded");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onRewardedVideoAdOpened() {
        AdLoadListener listener = loadListener;
        if (listener != null) {
            // Opening the video is reported to the caller as the impression.
            listener.onImpression(adInfo);
        }
        StringBuilder sb = new StringBuilder("ADmob RewardedVideoAd onRewardedVideoAdOpened");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onRewardedVideoStarted() {
        StringBuilder sb = new StringBuilder("ADmob RewardedVideoAd onRewardedVideoStarted");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onRewardedVideoAdClosed() {
        AdLoadListener listener = loadListener;
        if (listener != null) {
            listener.onClosed();
        }
        StringBuilder sb = new StringBuilder("ADmob RewardedVideoAd onRewardedVideoAdClosed");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
        // preloadAds receives the task key as its placement id and walks that key's stored sources
        // again.
        manager.preloadAds(AD_FORM_REWARDED_VIDEO, placement);
    }

    @Override
    public final void onRewardedVideoAdLeftApplication() {
        AdLoadListener listener = loadListener;
        if (listener != null) {
            // Leaving the app is reported to the caller as a click.
            listener.onClicked(adInfo);
        }
        StringBuilder sb = new StringBuilder("ADmob RewardedVideoAd onRewardedVideoAdLeftApplication");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onRewardedVideoCompleted() {
        StringBuilder sb = new StringBuilder("ADmob RewardedVideoAd onRewardedVideoCompleted");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }
}
