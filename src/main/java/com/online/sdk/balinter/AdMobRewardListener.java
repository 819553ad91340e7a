package com.online.sdk.balinter;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * An AdMob rewarded video listener. The load listener it reports to is swapped when a cached ad
 * is handed to a new caller.
 */
abstract class AdMobRewardListener implements RewardedVideoAdListener {

    AdLoadListener loadListener;

    void setLoadListener(AdLoadListener listener) {
        loadListener = listener;
    }
}
