package com.online.sdk.model;

import android.content.Context;

import java.util.Random;

/**
 * One entry of a unit's config. A network source ("fb_"/"am_" id) carries its bid, its display
 * limit per period and how long a loaded ad stays valid; a stored ad (one with a title) carries
 * the title and text it is shown with.
 */
public class AdInfo {

    /**
     * The drawn eCPM lies within this fraction above or below the bid.
     */
    private static final double ECPM_SPREAD = 0.1;
    private static final Random RANDOM = new Random();

    private String adId;
    private double bid;
    private double ecpm;
    private int limit;
    private long limitPeriod;
    private long validTime;
    private String title;
    private String text;
    private String unitId;

    public AdInfo(String adId, double bid, int limit, long limitPeriod, long validTime, String title, String text) {
        this.adId = adId;
        this.bid = bid;
        this.limit = limit;
        this.limitPeriod = limitPeriod;
        this.validTime = validTime;
        this.title = title;
        this.text = text;
    }

    public String getAdId() {
        return adId;
    }

    public double getBid() {
        return bid;
    }

    public double getEcpm() {
        return ecpm;
    }

    /**
     * Draws this request's eCPM from the bid.
     */
    public void updateEcpm(Context context) {
        ecpm = bid * (1 - ECPM_SPREAD + 2 * ECPM_SPREAD * RANDOM.nextDouble());
    }

    /**
     * Displays allowed per period; 0 means no limit.
     */
    public int getLimit() {
        return limit;
    }

    /**
     * The display limit's period in seconds.
     */
    public long getLimitPeriod() {
        return limitPeriod;
    }

    /**
     * Seconds a loaded ad of this source may be served again from the cache.
     */
    public long getValidTime() {
        return validTime;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public boolean isLocal() {
        return title != null && title.length() > 0;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * A loaded ad is cached per unit and source.
     */
    public String getCacheKey() {
        return unitId + "_" + adId;
    }

    /**
     * The same source used by several units is one ad.
     */
    public String getUniqueKey() {
        return adId;
    }
}
