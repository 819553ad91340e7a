package com.online.sdk.balinter;

import android.content.Context;

/**
 * The process-wide context the SDK's background parts use.
 */
public final class SdkContext {

    public static SdkContext instance;

    public final Context context;

    public SdkContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
