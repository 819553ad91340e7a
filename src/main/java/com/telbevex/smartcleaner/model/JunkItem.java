/*
 * Node of a tree of junk entries: each item carries a name, icon, path, size and selected and
 * cleaned flags, and holds its child items in a list that starts empty and is never replaced.
 * compareTo delegates to compareBySize, so sorting puts the largest first.
 */
package com.telbevex.smartcleaner.model;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import java.util.ArrayList;

public class JunkItem implements Comparable {

    private String name;

    private Drawable icon;

    private long size;

    private boolean selected = false;

    private boolean cleaned = false;

    private String path;

    private int itemIndex;

    /**
     * getChildren returns this same list, not a copy, so callers add children by mutating it in
     * place.
     */
    private ArrayList<JunkItem> children = new ArrayList<JunkItem>();

    public int getItemIndex() {
        return this.itemIndex;
    }

    // Larger items sort first
    public int compareBySize(@NonNull JunkItem item) {
        int ret = 0;
        // Sizes 5,000 and 2,000 give -1, ordering 5,000 first; comparing instead of subtracting
        // keeps large long gaps from overflowing the int result.
        if (this.size > item.size) {
            ret = -1;
        } else if (this.size < item.size) {
            ret = 1;
        }

        return ret;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCleaned(boolean cleaned) {
        this.cleaned = cleaned;
    }

    public long getSize() {
        return size;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return compareBySize((JunkItem) o);
    }

    public boolean isSelected() {
        return selected;
    }

    public String getPath() {
        return path;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public boolean isCleaned() {
        return cleaned;
    }

    public ArrayList<JunkItem> getChildren() {
        return this.children;
    }
}
