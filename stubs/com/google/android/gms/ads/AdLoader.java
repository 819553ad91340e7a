// Stand-in for Google Mobile Ads: AdLoader, which loads a native ad. Loading always succeeds on
// the main looper and hands a NativeAd with a plain title and text to the native listener; the
// view it is registered with logs an impression once attached and reports taps as clicks.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdLoader {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public static class NativeAd {

        private final String adUnitId;
        private final AdListener listener;

        NativeAd(String adUnitId, AdListener listener) {
            this.adUnitId = adUnitId;
            this.listener = listener;
        }

        public String getTitle() {
            return "AdMob ad";
        }

        public String getText() {
            return "Unit " + adUnitId;
        }

        public void registerView(View view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdImpression();
                    }
                }
            });
        }
    }

    private final String adUnitId;
    private final OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (nativeListener != null) {
                    nativeListener.onNativeAdLoaded(new NativeAd(adUnitId, adListener));
                }
            }
        });
    }

    public static class Builder {

        private final String adUnitId;
        private OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /**
         * Sets the listener for loaded native ads.
         */
        public Builder forNativeAd(OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
