package com.online.sdk.balinter;

import com.google.android.gms.ads.AdListener;

/**
 * An AdMob banner, native or interstitial listener. The load listener it reports to is swapped when a cached ad
 * is handed to a new caller.
 */
abstract class AdLoadable extends AdListener {

    AdLoadListener loadListener;

    void setLoadListener(AdLoadListener listener) {
        loadListener = listener;
    }
}
