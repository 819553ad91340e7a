/*
 * Finds the package name of the app currently in front. Below Lollipop it reads the top task from
 * ActivityManager. From Lollipop on, it first records in the "applock_usagestate" preference
 * whether usage stats can be read. It then picks the package whose usage stats show the latest
 * last-used time in the past 30 seconds. An empty string means nothing was found.
 */
package com.telbevex.smartcleaner.engine;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PrefUtils;

import java.util.List;

public class ForegroundAppDetector {
    private static ForegroundAppDetector instance;
    private Context context;
    private ActivityManager activityManager;

    private ForegroundAppDetector(Context context) {
        this.context = context;
        initActivityManager();
    }

    /**
     * The first caller's context is kept, and the ActivityManager is fetched once, in the
     * constructor.
     */
    public static ForegroundAppDetector getInstance(Context context) {
        if (instance == null) {
            synchronized (ForegroundAppDetector.class) {
                if (instance == null) {
                    instance = new ForegroundAppDetector(context);
                }
            }
        }
        return instance;
    }

    private void initActivityManager() {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Asks for at most one running task and returns the package of its top activity. Only a
     * SecurityException is caught, logged and turned into an empty string.
     */
    private String getTopActivityPackage() {
        try {
            ActivityManager.RunningTaskInfo taskInfo = activityManager.getRunningTasks(1).get(0);
            return taskInfo.topActivity.getPackageName();
        } catch (SecurityException e) {
            LogUtil.logException(e);
        }
        return "";
    }

    private String queryRecentPackage() {
        String topPackage = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            long now = System.currentTimeMillis();
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            // The query looks back 30,000 ms from now, so an app left idle for longer than that
            // cannot be the result.
            List<UsageStats> statsList = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - 30000L, now);
            long lastTimestamp = 0L;
            // Keeps the entry with the largest timestamp. For example, A at 10,000 and B at 12,000
            // gives B. With no entries, the empty string is returned.
            for (UsageStats stats : statsList) {
                if (stats.getLastTimeStamp() > lastTimestamp) {
                    lastTimestamp = stats.getLastTimeStamp();
                    topPackage = stats.getPackageName();
                }
            }
        }
        return topPackage;
    }

    /**
     * Checks access by querying all usage history from time 0: a non-empty list counts as access.
     * Before Lollipop the answer is always true.
     */
    private boolean refreshUsageAccess() {
        boolean hasAccess = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                long now = System.currentTimeMillis();
                UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                List<UsageStats> statsList = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, now);
                if (statsList != null && !statsList.isEmpty()) {
                    hasAccess = true;
                } else {
                    hasAccess = false;
                }
            } else {
                hasAccess = true;
            }
            // Only written when no exception was thrown; after an exception the method returns
            // false and leaves the stored preference unchanged.
            PrefUtils.putBoolean(context, "applock_usagestate", hasAccess);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return hasAccess;
    }

    public String getForegroundPackage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return getTopActivityPackage();
        }
        // The access result is not checked here. Without access the query finds no entries and the
        // method returns an empty string.
        refreshUsageAccess();
        return queryRecentPackage();
    }
}
