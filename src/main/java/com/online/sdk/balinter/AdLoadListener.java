package com.online.sdk.balinter;

import com.online.sdk.ad.AdWrapper;
import com.online.sdk.model.AdInfo;

import java.util.List;

/**
 * The caller's side of a request: its result, and the events of the ads it was given.
 */
public interface AdLoadListener {

    void onNoAd();

    void onAdsLoaded(List<AdWrapper> wrappers);

    void onRewarded();

    void onClosed();

    void onClicked(AdInfo adInfo);

    void onImpression(AdInfo adInfo);
}
