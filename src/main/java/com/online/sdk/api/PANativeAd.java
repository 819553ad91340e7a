package com.online.sdk.api;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.online.sdk.a.AdItem;
import com.online.sdk.ad.AdWrapper;
import com.online.sdk.balinter.AdLoadListener;
import com.online.sdk.balinter.AdManager;
import com.online.sdk.balinter.ConfigStore;
import com.online.sdk.balinter.DisplayLimiter;
import com.online.sdk.model.AdInfo;

import java.util.List;

/**
 * A native ad as a view: it can be placed in a layout at once and shows the ad's title and text
 * once loaded. Its slot id is the unit its config is fetched for.
 */
public class PANativeAd extends LinearLayout {

    /**
     * Template 100 shows the title only; the others show the title and the text.
     */
    private static final int TEMPLATE_TITLE_ONLY = 100;

    private final String slotId;
    private final String appId;
    private int templateType;
    private PAAdListener adListener;

    private final AdLoadListener loadListener = new AdLoadListener() {
        @Override
        public void onNoAd() {
            // Nothing loaded; the view stays empty and the app is told.
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onAdsLoaded(List<AdWrapper> wrappers) {
            show(wrappers.get(0));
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

    public PANativeAd(Context context, String slotId, String appId) {
        super(context);
        setOrientation(VERTICAL);
        this.slotId = slotId;
        this.appId = appId;
        ConfigStore.save(context, appId, slotId);
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setAdsDefaultKeys(String keys) {
        ConfigStore.setDefaultKeys(getContext(), slotId, keys);
    }

    public void setAdListener(PAAdListener listener) {
        this.adListener = listener;
    }

    /**
     * Loads the ad.
     */
    public void loadAd() {
        AdManager.getInstance(getContext().getApplicationContext()).requestAd(slotId, appId, loadListener, AdManager.AD_FORM_NATIVE);
    }

    /**
     * Releases the ad: no more events reach the listener and the ad's views are removed.
     */
    public void destroy() {
        adListener = null;
        removeAllViews();
    }

    /**
     * Shows a loaded network ad, whose taps and impression the network reports, or a stored ad.
     */
    void show(AdWrapper wrapper) {
        removeAllViews();
        Object ad = wrapper.getAd();
        String title = null;
        String text = null;
        if (ad instanceof NativeAd) {
            title = ((NativeAd) ad).getTitle();
            text = ((NativeAd) ad).getText();
            ((NativeAd) ad).registerViewForInteraction(this);
        } else if (ad instanceof AdLoader.NativeAd) {
            title = ((AdLoader.NativeAd) ad).getTitle();
            text = ((AdLoader.NativeAd) ad).getText();
            ((AdLoader.NativeAd) ad).registerView(this);
        } else if (ad instanceof AdInfo) {
            title = ((AdInfo) ad).getTitle();
            text = ((AdInfo) ad).getText();
        }
        TextView titleView = new TextView(getContext());
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setText(title);
        addView(titleView);
        if (templateType != TEMPLATE_TITLE_ONLY) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            addView(textView);
        }
    }
}
