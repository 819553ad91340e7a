/*
 * Plain state holder for one list row: an icon, a name, a size, an index and three boolean flags,
 * each read and written directly by its getter and setter with no checks, so a negative size or a
 * null name is stored as given.
 */
package com.telbevex.smartcleaner.model;

import android.graphics.drawable.Drawable;

/**
 * The selected, expanded and checked flags are independent and all start false. Setting one does not
 * change the others.
 */
public class ListItem {

    /**
     * Position of the row as assigned by the caller; nothing here checks it against any list's
     * bounds.
     */
    private int itemIndex;

    private boolean selected = false;

    private boolean expanded = false;

    private boolean checked = false;

    private long size;

    /**
     * Null until setIcon is called; getIcon returns whatever was last set, including null.
     */
    private Drawable icon;

    private String name;

    /**
     * The item index starts at 0 until setItemIndex is called.
     */
    public ListItem() {
        this.itemIndex = 0;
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

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getItemIndex() {
        return this.itemIndex;
    }
}
