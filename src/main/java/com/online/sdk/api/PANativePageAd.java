package com.online.sdk.api;

import android.content.Context;
import android.widget.LinearLayout;

import com.online.sdk.a.AdItem;
import com.online.sdk.ad.AdWrapper;
import com.online.sdk.balinter.AdLoadListener;
import com.online.sdk.balinter.AdManager;
import com.online.sdk.balinter.ConfigStore;
import com.online.sdk.balinter.DisplayLimiter;
import com.online.sdk.model.AdInfo;

import java.util.List;

/**
 * A page of native ads as a view: every ad a request returns, one below the other, each in the
 * next template of the list, spaced by the inter margin.
 */
public class PANativePageAd extends LinearLayout {

    private final String slotId;
    private final String appId;
    private int[] templates;
    private float interMargin;
    private PAAdListener adListener;

    private final AdLoadListener loadListener = new AdLoadListener() {
        @Override
        public void onNoAd() {
            // Nothing loaded; the page stays empty and the app is told.
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onAdsLoaded(List<AdWrapper> wrappers) {
            removeAllViews();
            float density = getResources().getDisplayMetrics().density;
            for (int i = 0; i < wrappers.size(); i++) {
                PANativeAd item = new PANativeAd(getContext(), slotId, appId);
                item.setTemplateType(templates[i % templates.length]);
                item.show(wrappers.get(i));
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    params.topMargin = (int) (interMargin * density);
                }
                addView(item, params);
            }
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }

        @Override
        public void onRewarded() {
            // Native ads give no reward.
        }

        @Override
        public void onClosed() {
            if (adListener != null) {
                adListener.onAdClosed();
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
            DisplayLimiter.recordDisplay(getContext(), adInfo);
        }
    };

    public PANativePageAd(Context context, String slotId, String appId) {
        super(context);
        setOrientation(VERTICAL);
        this.slotId = slotId;
        this.appId = appId;
        ConfigStore.save(context, appId, slotId);
    }

    public void setTemplates(int[] templates) {
        this.templates = templates;
    }

    /**
     * The space between two ads, in dp.
     */
    public void setInterMargin(float interMargin) {
        this.interMargin = interMargin;
    }

    public void setAdsDefaultKeys(String keys) {
        ConfigStore.setDefaultKeys(getContext(), slotId, keys);
    }

    public void setAdListener(PAAdListener listener) {
        this.adListener = listener;
    }

    /**
     * Loads the page's ads.
     */
    public void loadAd() {
        AdManager.getInstance(getContext().getApplicationContext()).requestAd(slotId, appId, loadListener, AdManager.AD_FORM_NATIVE);
    }

    /**
     * Releases the page: no more events reach the listener and its ads are removed.
     */
    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
