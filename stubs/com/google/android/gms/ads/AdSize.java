// Stand-in for Google Mobile Ads: AdSize; BANNER is the standard banner, 50 dp high.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
