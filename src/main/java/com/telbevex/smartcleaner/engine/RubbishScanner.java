/*
 * Finds files whose names contain a keyword directly inside the storage root and its "DOWNLOAD"
 * folder, then totals their sizes or deletes them. Each public call runs the search again, so a
 * delete acts on whatever matches at the moment it runs. Only the top level of each folder is
 * listed; entries inside subfolders are not searched.
 */
package com.telbevex.smartcleaner.engine;

import android.content.Context;
import android.text.TextUtils;

import com.telbevex.smartcleaner.model.JunkItem;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RubbishScanner {
    private static RubbishScanner instance;
    private Context context;

    /**
     * The first caller's context is kept for the whole process.
     */
    public static RubbishScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (RubbishScanner.class) {
                if (instance == null) {
                    instance = new RubbishScanner(context);
                }
            }
        }
        return instance;
    }

    private RubbishScanner(Context context) {
        this.context = context;
    }

    /**
     * Appends matches to the list passed in rather than returning a new one. A folder that is
     * missing or cannot be read gives a null array and adds nothing.
     */
    private void scanDirectory(String keyword, List<JunkItem> list, String directoryPath) {
        try {
            File dir = new File(directoryPath);
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    // The match is a case-sensitive substring test on the name alone, so ".apk"
                    // matches both "game.apk" and "a.apk.bak".
                    if (!TextUtils.isEmpty(file.getName()) && file.getName().contains(keyword)) {
                        JunkItem item = new JunkItem();
                        item.setPath(file.getPath());
                        item.setSize(file.length());
                        list.add(item);
                        LogUtil.logDebug("File " + file.getPath() + " " + file.length());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * The root is searched before "DOWNLOAD", so root matches come first. The same keyword can
     * give items from both folders.
     */
    private List<JunkItem> findFilesByKeyword(String keyword) {
        List<JunkItem> list = new ArrayList<>();
        scanDirectory(keyword, list, StorageUtil.getStoragePath());
        scanDirectory(keyword, list, StorageUtil.getStoragePath() + File.separator + "DOWNLOAD");
        return list;
    }

    /**
     * Adds the sizes of all matches. For example, 1,000 and 2,500 bytes give 3,500. An empty
     * keyword, no matches or an exception give 0.
     */
    public long getSizeByKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            try {
                List<JunkItem> list = findFilesByKeyword(keyword);
                if (list != null && list.size() > 0) {
                    long totalSize = 0L;
                    for (int i = 0; i < list.size(); i++) {
                        totalSize += list.get(i).getSize();
                    }
                    return totalSize;
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        return 0L;
    }

    /**
     * An empty keyword deletes nothing. The same search as getSizeByKeyword decides which paths
     * are removed.
     */
    public void deleteByKeyword(String keyword) {
        try {
            if (!TextUtils.isEmpty(keyword)) {
                List<JunkItem> list = findFilesByKeyword(keyword);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        String path = list.get(i).getPath();
                        File file = new File(path);
                        if (file.exists()) {
                            // The result of delete is not checked, so a file that could not be
                            // removed is passed over without notice.
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }
}
