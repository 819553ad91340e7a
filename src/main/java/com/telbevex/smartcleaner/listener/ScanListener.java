package com.telbevex.smartcleaner.listener;

import com.telbevex.smartcleaner.model.AppCacheItem;

import java.util.List;

/**
 * Callbacks of the cache and memory scans.
 */
public interface ScanListener {

    /**
     * One scanned amount: the first size is system app cache, the second user app cache.
     */
    void scaning(long systemCache, long appCache);

    void scanFinish(List<AppCacheItem> result);

    void cleanFinish();
}
