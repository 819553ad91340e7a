/*
 * Shows reminder notifications through NotificationHelper when enough time has passed since the
 * last one, using timestamps and a counter stored with PrefUtils. checkReminders runs the daily
 * rubbish check first and then the four-hour memory check. Each check writes the current time
 * before it shows anything, so another call inside the same window does nothing. The
 * "open_screen_count" counter is only read and reset here.
 */
package com.telbevex.smartcleaner.engine;

import android.content.Context;

import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PrefUtils;

public class CleanReminderScheduler {
    private static CleanReminderScheduler instance;
    private Context context;

    private CleanReminderScheduler(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept for the whole process; contexts passed on later calls are
     * ignored.
     */
    public static CleanReminderScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (CleanReminderScheduler.class) {
                if (instance == null) {
                    instance = new CleanReminderScheduler(context);
                }
            }
        }
        return instance;
    }

    /**
     * Shows notification 2 at most once per 24 hours, measured from the stored
     * "last_clear_rubbish_notifi_time" value.
     */
    private void notifyRubbishDue() {
        try {
            long lastRubbishTime = PrefUtils.getLong(context, "last_clear_rubbish_notifi_time");
            long now = System.currentTimeMillis();
            long interval = now - lastRubbishTime;
            // 24 * 60 * 60 * 1000 is 86,400,000 ms. For example, a stored time 25 hours old passes
            // the test, and one 23 hours old does not.
            if (interval >= 24 * 60 * 60 * 1000) {
                PrefUtils.putLong(context, "last_clear_rubbish_notifi_time", now);
                new NotificationHelper(context).showNotification(2);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void notifyMemoryDue() {
        // Stops notification 1 from being posted twice in one call when both the time check and
        // the counter check fire.
        boolean memoryNotified = false;
        try {
            long lastMemoryTime = PrefUtils.getLong(context, "clean_memory_last_time");
            long now = System.currentTimeMillis();
            // 240 * 60 * 1000 is 14,400,000 ms, or four hours.
            if (now - lastMemoryTime >= 240 * 60 * 1000) {
                PrefUtils.putLong(context, "clean_memory_last_time", now);
                memoryNotified = true;
                new NotificationHelper(context).showNotification(1);
            }
            long lastScreenTime = PrefUtils.getLong(context, "open_screen_last_time");
            int screenCount = PrefUtils.getInt(context, "open_screen_count", 0);
            now = System.currentTimeMillis();
            // When four hours have passed since the last screen reset, the counter is cleared with
            // no notification. Inside the window, a count of 10 or more clears it and shows
            // notification 1, unless the memory check above already showed it.
            if (now - lastScreenTime >= 240 * 60 * 1000) {
                PrefUtils.putLong(context, "open_screen_last_time", System.currentTimeMillis());
                PrefUtils.putInt(context, "open_screen_count", 0);
            } else if (screenCount >= 10) {
                PrefUtils.putLong(context, "open_screen_last_time", System.currentTimeMillis());
                PrefUtils.putInt(context, "open_screen_count", 0);
                if (!memoryNotified) {
                    new NotificationHelper(context).showNotification(1);
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Order matters only for the log: each check catches its own exceptions, so a failure in the
     * first does not stop the second.
     */
    public void checkReminders() {
        notifyRubbishDue();
        notifyMemoryDue();
    }
}
