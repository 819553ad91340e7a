package com.online.sdk.balinter;

import com.facebook.ads.RewardedVideoAdListener;

/**
 * A Facebook rewarded video listener. The load listener it reports to is swapped when a cached ad
 * is handed to a new caller.
 */
abstract class RewardListener implements RewardedVideoAdListener {

    AdLoadListener loadListener;

    void setLoadListener(AdLoadListener listener) {
        loadListener = listener;
    }
}
