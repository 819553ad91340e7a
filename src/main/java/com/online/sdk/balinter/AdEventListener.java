package com.online.sdk.balinter;

import com.facebook.ads.AdListener;

/**
 * A Facebook banner or native listener. The load listener it reports to is swapped when a cached ad
 * is handed to a new caller.
 */
abstract class AdEventListener implements AdListener {

    AdLoadListener loadListener;

    void setLoadListener(AdLoadListener listener) {
        loadListener = listener;
    }
}
