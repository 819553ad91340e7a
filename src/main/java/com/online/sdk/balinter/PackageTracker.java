/*
 * Keeps a comma-joined list of package names, with no duplicates, in the SDK preferences: track
 * adds one, getPackages reads a fresh mutable copy, and remove drops the reported ones. All three
 * are synchronized on the class, so two read-modify-writes of the stored string never interleave.
 */
package com.online.sdk.balinter;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the packages installed since the last sync, which reports them.
 */
public final class PackageTracker {

    private static final String KEY_PACKAGES = "tracked_packages";

    public static synchronized void track(Context context, String packageName) {
        List<String> packages = getPackages(context);
        if (!packages.contains(packageName)) {
            packages.add(packageName);
            PrefUtil.putString(context, KEY_PACKAGES, TextUtils.join(",", packages));
        }
    }

    static synchronized List<String> getPackages(Context context) {
        String packages = PrefUtil.getString(context, KEY_PACKAGES, "");
        // An empty stored string gives an empty list rather than one empty name, since splitting
        // "" yields [""].
        return TextUtils.isEmpty(packages) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(packages.split(",")));
    }

    /**
     * Forgets the reported packages; any tracked meanwhile stay.
     */
    static synchronized void remove(Context context, List<String> reported) {
        List<String> packages = getPackages(context);
        packages.removeAll(reported);
        PrefUtil.putString(context, KEY_PACKAGES, TextUtils.join(",", packages));
    }
}
