package com.online.sdk.a;

/**
 * A clicked ad item.
 */
public class AdItem {

    private final String id;

    public AdItem(String id) {
        this.id = id;
    }

    /**
     * The item's id: the id of the ad's source.
     */
    public String getAdId() {
        return id;
    }
}
