package com.online.sdk.balinter;

import com.facebook.ads.InterstitialAdListener;

/**
 * A Facebook interstitial listener. The load listener it reports to is swapped when a cached ad
 * is handed to a new caller.
 */
abstract class InterstitialListener implements InterstitialAdListener {

    AdLoadListener loadListener;

    void setLoadListener(AdLoadListener listener) {
        loadListener = listener;
    }
}
