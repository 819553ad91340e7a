// Stand-in for the Facebook Audience Network SDK: RewardedVideoAdListener, an AdListener that is
// also told when the video completes and closes.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
