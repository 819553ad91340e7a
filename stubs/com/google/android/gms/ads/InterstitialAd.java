// Stand-in for Google Mobile Ads: InterstitialAd. Loading always succeeds on the main looper;
// show() puts up its title and text as a long toast (it outlives the screen that shows it, as the
// network's own ad screen does) and reports the close when it is gone.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class InterstitialAd {

    private static final long SHOW_TIME = 3500L;

    private final Context context;
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        Toast.makeText(context, "AdMob interstitial\nUnit " + adUnitId, Toast.LENGTH_LONG).show();
        if (listener != null) {
            listener.onAdOpened();
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        }, SHOW_TIME);
    }
}
