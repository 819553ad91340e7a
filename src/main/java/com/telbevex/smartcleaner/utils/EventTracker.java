/*
 * Keeps one FirebaseAnalytics handle in a lazily created, synchronized singleton and forwards
 * named events to it, with or without a Bundle of parameters.
 */
package com.telbevex.smartcleaner.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's usage events to FirebaseAnalytics.
 */
public class EventTracker {

    private static EventTracker instance;
    private FirebaseAnalytics analytics;

    private EventTracker(Context context) {
        // Firebase always gets the application context, whatever context the first caller passes.
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    public static synchronized EventTracker getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; contexts passed later are ignored.
            instance = new EventTracker(context);
        }
        return instance;
    }

    public void trackEvent(String name) {
        // Null parameters log the bare event name.
        analytics.logEvent(name, null);
    }

    /**
     * Records a click on an ad item, with the item's id.
     */
    public void logAdClick(String itemId) {
        Bundle params = new Bundle();
        params.putString("item_id", itemId);
        analytics.logEvent("ad_click", params);
    }
}
