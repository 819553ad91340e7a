package com.online.sdk.api;

/**
 * An ad kept for later display. The app only holds a reference and drops it on release.
 */
public class PAPendingAd {
}
