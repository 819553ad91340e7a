package com.online.sdk.api;

import com.online.sdk.a.b;

/**
 * Events of the SDK's ads for the app.
 */
public abstract class a_2 {

    /**
     * An ad has loaded.
     */
    public abstract void a();

    /**
     * An ad was clicked.
     */
    public abstract void a(b item);

    /**
     * An ad was closed, or none loaded.
     */
    public abstract void b();

    /**
     * An interstitial was closed; only interstitial listeners need it.
     */
    public void d() {
    }
}
