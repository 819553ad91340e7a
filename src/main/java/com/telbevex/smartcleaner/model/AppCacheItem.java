/*
 * Holds one entry of the memory-clean scan: CoreService creates one per kept running process,
 * fills label, icon, package name, user-app flag, selected and size, and hands the list to its
 * ScanListener. Instances order themselves by timestamp through compareTo, which delegates to
 * compareByTime, so sorting a list puts the newest first. The public selected field and its setter
 * write the same value.
 */
package com.telbevex.smartcleaner.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * Implements raw Comparable, so compareTo takes Object and casts it; comparing with anything that
 * is not an AppCacheItem throws ClassCastException.
 */
public class AppCacheItem implements Comparable {
    /**
     * Public and also reachable through setSelected and isSelected; both routes touch this one
     * field.
     */
    public boolean selected = false;
    private String path;
    private String label;
    private Drawable icon;
    private Bitmap thumbnail;
    private long size;
    private int type;
    private long timestamp;
    private String packageName;
    private boolean userApp;
    private boolean flagged;
    private boolean checked;
    private int uid;
    private String versionName;
    private boolean internalStorage;

    public AppCacheItem() {
    }

    // Newer items sort first
    public int compareByTime(@NonNull AppCacheItem item) {
        int ret = 0;
        // Compares with > and < instead of subtracting, so a gap too large for an int cannot
        // overflow; timestamps 200 and 100 give -1, placing 200 first, and equal timestamps give
        // 0.
        if (this.timestamp > item.timestamp) {
            ret = -1;
        } else if (this.timestamp < item.timestamp) {
            ret = 1;
        }

        return ret;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPackageName(String packName){
        this.packageName = packName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public long getSize() {
        return size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setUserApp(boolean userApp) {
        this.userApp = userApp;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public String getLabel() {
        return this.label;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public boolean isUserApp() {
        return userApp;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setInternalStorage(boolean internalStorage) {
        this.internalStorage = internalStorage;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return compareByTime((AppCacheItem) o);
    }
}
