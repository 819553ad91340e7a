package com.telbevex.smartcleaner.listener;

import com.telbevex.smartcleaner.model.JunkItem;

import java.util.List;

/**
 * Callbacks of the file scan. type is the group of files (apk, video, log, big file).
 */
public interface CleanListener {

    void onProgress(int type, JunkItem item);

    void onFinish(int type, List<JunkItem> result);
}
