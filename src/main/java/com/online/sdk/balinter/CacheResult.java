package com.online.sdk.balinter;

import com.online.sdk.ad.AdWrapper;

import java.util.List;

/**
 * Cached ads found for a request, with their unique keys.
 */
final class CacheResult {
    List<AdWrapper> ads;
    List<String> keys;
}
