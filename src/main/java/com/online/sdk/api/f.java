package com.online.sdk.api;

import android.content.Context;

import com.facebook.ads.e;
import com.google.android.gms.ads.InterstitialAd;
import com.online.sdk.a.b;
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
public class f {

    private final Context context;
    private final String slotId;
    private final String appId;
    private a_2 adListener;
    private AdWrapper wrapper;

    private final AdLoadListener loadListener = new AdLoadListener() {
        @Override
        public void onNoAd() {
            // Nothing loaded; f() stays false.
        }

        @Override
        public void onAdsLoaded(List<AdWrapper> wrappers) {
            wrapper = wrappers.get(0);
            if (adListener != null) {
                adListener.a();
            }
        }

        @Override
        public void onRewarded() {
            // Interstitials give no reward.
        }

        @Override
        public void onClosed() {
            if (adListener != null) {
                adListener.d();
            }
        }

        @Override
        public void onClicked(AdInfo adInfo) {
            if (adListener != null) {
                adListener.a(new b(adInfo.getAdId()));
            }
        }

        @Override
        public void onImpression(AdInfo adInfo) {
            DisplayLimiter.recordDisplay(context, adInfo);
        }
    };

    public f(Context context, String slotId, String appId) {
        this.context = context.getApplicationContext();
        this.slotId = slotId;
        this.appId = appId;
        ConfigStore.save(context, appId, slotId);
    }

    /**
     * Sets the default source keys.
     */
    public void a(String keys) {
        ConfigStore.setDefaultKeys(context, slotId, keys);
    }

    public void a(a_2 listener) {
        this.adListener = listener;
    }

    /**
     * Loads the interstitial.
     */
    public void e() {
        AdManager.getInstance(context).requestAd(slotId, appId, loadListener, AdManager.AD_FORM_INTERSTITIAL);
    }

    /**
     * Whether an interstitial is loaded and not yet shown.
     */
    public boolean f() {
        return wrapper != null && wrapper.isValid();
    }

    /**
     * Shows the loaded interstitial. It is shown once: afterwards it is destroyed, so the cache
     * does not serve it again.
     */
    public void g() {
        if (!f()) {
            return;
        }
        Object ad = wrapper.getAd();
        if (ad instanceof e) {
            ((e) ad).show();
        } else if (ad instanceof InterstitialAd) {
            ((InterstitialAd) ad).show();
        }
        wrapper.destroy(context);
        wrapper = null;
    }
}
