/*
 * Checks which clean reminder a screen unlock raises. The helper clears notifications, sends
 * ACTION_USER_PRESENT, runs the main looper and reads notification 100, whose tap intent must
 * carry from = 10. The test seeds the last-clean and last-unlock times in preferences and counts
 * unlocks.
 */
package com.telbevex.smartcleaner.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;

import com.telbevex.smartcleaner.*;
import com.telbevex.smartcleaner.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class CleanReminderSchedulerTest {
    private static final long HOUR = 60 * 60 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    /** Unlocks the screen and returns the reminder it brought (its title and target), or null. */
    private String unlock() {
        // Cleared first so a reminder left by an earlier unlock is not read as this one's.
        manager.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf(manager).getNotification(100);
        if (reminder == null) {
            return null;
        }
        Intent target = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(10, target.getIntExtra("from", 0));
        return reminder.extras.getString(Notification.EXTRA_TITLE) + " > " + target.getComponent().getShortClassName();
    }

    @Test
    public void junkOnceADayMemoryEveryFourHoursOrAfterTenUnlocks() throws Exception {
        TestSupport.resetSingletons(CleanReminderScheduler.class);
        String junk = app.getString(R.string.app_rublish_clean) + " > .ui.RubbishCleanActivity";
        String memory = app.getString(R.string.app_memory_clean) + " > .ui.MemoryCleanActivity";
        long now = System.currentTimeMillis();
        PrefUtils.putLong(app, "clean_memory_last_time", now);
        PrefUtils.putLong(app, "open_screen_last_time", now);

        // No junk reminder time is stored yet, so the first unlock raises the junk reminder even
        // though memory was just cleaned.
        assertEquals(junk, unlock());
        for (int unlocks = 2; unlocks < 10; unlocks++) {
            assertNull(unlock());
        }
        // Unlocks 2 to 9 raise nothing; the tenth raises the memory reminder and resets the unlock
        // count to 0.
        assertEquals(memory, unlock());
        assertEquals(0, PrefUtils.getInt(app, "open_screen_count", -1));

        // Four hours since the last memory clean also raises the memory reminder, and the unlock
        // after it raises none.
        PrefUtils.putLong(app, "clean_memory_last_time", now - 4 * HOUR);
        assertEquals(memory, unlock());
        assertNull(unlock());
        // Moving the last junk reminder a day back raises the junk reminder again.
        PrefUtils.putLong(app, "last_clear_rubbish_notifi_time", now - 24 * HOUR);
        assertEquals(junk, unlock());
    }
}
