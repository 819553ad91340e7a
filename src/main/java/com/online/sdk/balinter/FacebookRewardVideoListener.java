/*
 * Listens to one Facebook rewarded video load for a waterfall task and forwards its later events
 * to the caller. A successful load wraps the ad, caches it in the manager's adCache by cache key,
 * and adds it with its unique key to the task. A load or an error then posts MSG_LOAD_FROM_STORE
 * so the task tries its next source. Completion, close, click and impression go to the inherited
 * loadListener, which notifyListeners can repoint when the cached ad is reused.
 */
package com.online.sdk.balinter;

import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.online.sdk.ad.AdWrapper;
import com.online.sdk.model.AdInfo;

import static com.online.sdk.balinter.AdManager.MSG_LOAD_FROM_STORE;

/**
 * One instance per load attempt, created by AdMessageHandler for the task's current source.
 */
final class FacebookRewardVideoListener extends RewardListener {

    final AdManager manager;
    final AdTask task;
    final AdInfo adInfo;
    final RewardedVideoAd rewardVideoAd;

    FacebookRewardVideoListener(AdManager manager, AdTask task, AdInfo adInfo, RewardedVideoAd rewardVideoAd) {
        this.manager = manager;
        this.task = task;
        this.adInfo = adInfo;
        this.rewardVideoAd = rewardVideoAd;
    }

    @Override
    public final void onRewardedVideoCompleted() {
        // The reward is reported when the video completes; the listener field is read once for the
        // check and the call.
        AdLoadListener listener = loadListener;
        if (listener != null) {
            listener.onRewarded();
        }
        StringBuilder sb = new StringBuilder("Facebook RewardedVideoAd onRewardedVideoCompleted");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        try {
            AdWrapper wrapper = new AdWrapper(rewardVideoAd, adInfo);
            // Registering itself lets notifyListeners later repoint this wrapper's events to a new
            // caller.
            wrapper.setListener(this);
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
        // Outside the try, so the task advances even if caching fails.
        manager.sendTask(task, MSG_LOAD_FROM_STORE);
        StringBuilder sb = new StringBuilder("Facebook RewardedVideoAd onAdLoaded");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
        // An error moves the task to its next source before logging.
        manager.sendTask(task, MSG_LOAD_FROM_STORE);
        StringBuilder sb = new StringBuilder("Facebook RewardedVideoAd onError") ;
        sb.append(",Error Msg ").append(adError.getErrorMessage());
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onRewardedVideoClosed() {
        AdLoadListener listener = loadListener;
        if (listener != null) {
            listener.onClosed();
        }
        StringBuilder sb = new StringBuilder("Facebook RewardedVideoAd onRewardedVideoClosed");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onAdClicked(Ad ad) {
        // Clicks reach the caller together with the source info.
        AdLoadListener listener = loadListener;
        if (listener != null) {
            listener.onClicked(adInfo);
        }
        StringBuilder sb = new StringBuilder("Facebook RewardedVideoAd onAdClicked");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
        // Facebook's impression log is reported to the caller as the impression.
        AdLoadListener listener = loadListener;
        if (listener != null) {
            listener.onImpression(adInfo);
        }
        StringBuilder sb = new StringBuilder("Facebook RewardedVideoAd onLoggingImpression");
        String adId = adInfo == null ? "" : adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            sb.append(",adID = ").append(adId);
        }
        Logger.debug(sb.toString());
    }
}
