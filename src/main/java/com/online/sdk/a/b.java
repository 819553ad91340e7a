package com.online.sdk.a;

/**
 * A clicked ad item.
 */
public class b {

    private final String id;

    public b(String id) {
        this.id = id;
    }

    /**
     * The item's id: the id of the ad's source.
     */
    public String a() {
        return id;
    }
}
