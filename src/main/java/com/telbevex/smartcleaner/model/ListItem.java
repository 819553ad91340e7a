package com.telbevex.smartcleaner.model;

import android.graphics.drawable.Drawable;

/**
 * The selected, pinned and checked flags are independent and all start false. Setting one does not
 * change the others.
 */
public class ListItem {

    private int count;

    private boolean selected = false;

    private boolean pinned = false;

    private boolean checked = false;

    private long size;

    private Drawable icon;

    private String name;

    /**
     * Count starts at 0 until setCount is called.
     */
    public ListItem() {
        this.count = 0;
    }

    public void setCount(int count) {
        this.count = count;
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

    public void setChecked(boolean b) {
        this.checked = b;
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

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isPinned() {
        return pinned;
    }

    public int getCount() {
        return this.count;
    }
}
