package com.online.sdk.api;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A banner ad's view.
 */
public class PABanner extends LinearLayout {

    public PABanner(Context context) {
        super(context);
    }

    /**
     * Releases the banner: its ad views are removed.
     */
    public void destroy() {
        removeAllViews();
    }
}
