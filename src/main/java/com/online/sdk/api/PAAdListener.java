package com.online.sdk.api;

import com.online.sdk.a.AdItem;

/**
 * Events of the SDK's ads for the app.
 */
public abstract class PAAdListener {

    /**
     * An ad has loaded.
     */
    public abstract void onAdLoaded();

    /**
     * An ad was clicked.
     */
    public abstract void onAdClicked(AdItem item);

    /**
     * An ad was closed, or none loaded.
     */
    public abstract void onAdClosed();

    /**
     * An interstitial was closed; only interstitial listeners need it.
     */
    public void onInterstitialClosed() {
    }
}
