package com.online.sdk.ad;

import android.content.Context;

import com.online.sdk.model.AdInfo;

/**
 * A loaded ad object with the config entry it came from and the listener that reports its events.
 * It stays valid for its source's valid time after loading, until destroyed.
 */
public class AdWrapper {

    private Object ad;
    private final AdInfo adInfo;
    private Object listener;
    private final long loadTime;

    public AdWrapper(Object ad, AdInfo adInfo) {
        this.ad = ad;
        this.adInfo = adInfo;
        this.loadTime = System.currentTimeMillis();
    }

    public Object getAd() {
        return ad;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public Object getListener() {
        return listener;
    }

    public void setListener(Object listener) {
        this.listener = listener;
    }

    public boolean isValid() {
        return ad != null && adInfo != null
                && System.currentTimeMillis() - loadTime < adInfo.getValidTime() * 1000L;
    }

    public void destroy(Context context) {
        ad = null;
        listener = null;
    }
}
