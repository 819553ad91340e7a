package com.online.sdk.api;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import com.online.sdk.a.AdItem;
import com.online.sdk.ad.AdWrapper;
import com.online.sdk.balinter.AdLoadListener;
import com.online.sdk.balinter.AdManager;
import com.online.sdk.balinter.ConfigStore;
import com.online.sdk.balinter.DisplayLimiter;
import com.online.sdk.model.AdInfo;

import java.util.List;

/**
 * An interstitial ad: loaded first, shown when the app chooses. Its slot id is the unit its
 * config is fetched for.
 */
public class PAInterstitialAd {

    private final Context context;
    private final String slotId;
    private final String appId;
    private PAAdListener adListener;
    private AdWrapper wrapper;

    private final AdLoadListener loadListener = new AdLoadListener() {
        @Override
        public void onNoAd() {
            // Nothing loaded; isLoaded() stays false.
        }

        @Override
        public void onAdsLoaded(List<AdWrapper> wrappers) {
            wrapper = wrappers.get(0);
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }

        @Override
        public void onRewarded() {
            // Interstitials give no reward.
        }

        @Override
        public void onClosed() {
            if (adListener != null) {
                adListener.onInterstitialClosed();
            }
        }

        @Override
        public void onClicked(AdInfo adInfo) {
            if (adListener != null) {
                adListener.onAdClicked(new AdItem(adInfo.getAdId()));
            }
        }

        @Override
        public void onImpression(AdInfo adInfo) {
            DisplayLimiter.recordDisplay(context, adInfo);
        }
    };

    public PAInterstitialAd(Context context, String slotId, String appId) {
        this.context = context.getApplicationContext();
        this.slotId = slotId;
        this.appId = appId;
        ConfigStore.save(context, appId, slotId);
    }

    /**
     * Sets the default source keys.
     */
    public void setAdsDefaultKeys(String keys) {
        ConfigStore.setDefaultKeys(context, slotId, keys);
    }

    public void setAdListener(PAAdListener listener) {
        this.adListener = listener;
    }

    /**
     * Loads the interstitial.
     */
    public void loadAd() {
        AdManager.getInstance(context).requestAd(slotId, appId, loadListener, AdManager.AD_FORM_INTERSTITIAL);
    }

    /**
     * Whether an interstitial is loaded and not yet shown.
     */
    public boolean isLoaded() {
        return wrapper != null && wrapper.isValid();
    }

    /**
     * Shows the loaded interstitial. It is shown once: afterwards it is destroyed, so the cache
     * does not serve it again.
     */
    public void show() {
        if (!isLoaded()) {
            return;
        }
        Object ad = wrapper.getAd();
        if (ad instanceof com.facebook.ads.InterstitialAd) {
            ((com.facebook.ads.InterstitialAd) ad).show();
        } else if (ad instanceof InterstitialAd) {
            ((InterstitialAd) ad).show();
        }
        wrapper.destroy(context);
        wrapper = null;
    }
}
