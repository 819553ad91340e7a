package com.online.sdk.balinter;

import android.content.Context;

import com.online.sdk.model.AdInfo;

/**
 * Counts each source's displays within its limit period. checkLimit gives 1 (display allowed),
 * 2 (the period has ended: allowed once a new period is started with resetPeriod) or 3 (the
 * limit is reached for this period).
 */
public final class DisplayLimiter {

    private static final int RESULT_PASS = 1;
    private static final int RESULT_PASS_AND_PLUS = 2;
    private static final int RESULT_MAX = 3;
    private static final String KEY_PERIOD_END = "_limit_period_end";
    private static final String KEY_DISPLAY_COUNT = "_display_count";

    static int checkLimit(Context context, AdInfo adInfo) {
        int limit = adInfo.getLimit();
        if (limit <= 0) {
            return RESULT_PASS;
        }
        String adId = adInfo.getAdId();
        if (System.currentTimeMillis() >= PrefUtil.getLong(context, adId + KEY_PERIOD_END, 0L)) {
            return RESULT_PASS_AND_PLUS;
        }
        return PrefUtil.getInt(context, adId + KEY_DISPLAY_COUNT, 0) < limit ? RESULT_PASS : RESULT_MAX;
    }

    /**
     * Starts a period of the given seconds with no displays counted.
     */
    static void resetPeriod(Context context, String adId, long period) {
        PrefUtil.putLong(context, adId + KEY_PERIOD_END, System.currentTimeMillis() + period * 1000L);
        PrefUtil.putInt(context, adId + KEY_DISPLAY_COUNT, 0);
    }

    /**
     * Counts one display (an impression) of the source.
     */
    public static void recordDisplay(Context context, AdInfo adInfo) {
        String adId = adInfo.getAdId();
        PrefUtil.putInt(context, adId + KEY_DISPLAY_COUNT, PrefUtil.getInt(context, adId + KEY_DISPLAY_COUNT, 0) + 1);
    }
}
