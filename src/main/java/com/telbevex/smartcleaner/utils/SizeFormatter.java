package com.telbevex.smartcleaner.utils;

import com.telbevex.smartcleaner.model.ScoredLabel;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Turns byte counts into a value and its unit (B, KB, MB, GB), and rounds shown values.
 */
public class SizeFormatter {

    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * For example 1536 bytes give score 1.5 and label "KB". The score keeps two decimals.
     */
    public static ScoredLabel format(long size) {
        ScoredLabel result = new ScoredLabel();
        if (size >= GB) {
            result.score = roundTo((float) size / GB, 2);
            result.label = "GB";
        } else if (size >= MB) {
            result.score = roundTo((float) size / MB, 2);
            result.label = "MB";
        } else if (size >= KB) {
            result.score = roundTo((float) size / KB, 2);
            result.label = "KB";
        } else {
            result.score = size;
            result.label = "B";
        }
        return result;
    }

    /**
     * The same value and unit as text, e.g. "1.5KB".
     */
    public static String formatSize(long size) {
        ScoredLabel label = format(size);
        return label.score + label.label;
    }

    /**
     * Rounds half up to three decimals.
     */
    public static float round(float value) {
        return roundTo(value, 3);
    }

    /**
     * Rounds half up to the given number of decimals.
     */
    public static float roundTo(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }
}
