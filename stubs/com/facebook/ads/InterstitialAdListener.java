// Stand-in for the Facebook Audience Network SDK: InterstitialAdListener, an AdListener that is
// also told when the interstitial is shown and dismissed.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
