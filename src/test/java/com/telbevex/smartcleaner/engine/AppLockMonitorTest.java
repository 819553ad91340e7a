/*
 * Drives the app-lock monitor by feeding it usage-stats records that put a package in front, then
 * advancing the main looper and reading the next started activity to see whether a lock screen
 * opened and for which package. The @Before step clears the monitor, foreground detector and
 * intruder camera singletons, marks BANK as locked and starts the monitor, so every test begins
 * with one locked app and a running monitor. The first test also drives the lock screen's pattern
 * view with the helpers of AppLockActivityTest.
 */
package com.telbevex.smartcleaner.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.telbevex.smartcleaner.AppFixtures;
import com.telbevex.smartcleaner.TestSupport;
import com.telbevex.smartcleaner.model.ApplockInfo;
import com.telbevex.smartcleaner.storage.AppLockStore;
import com.telbevex.smartcleaner.ui.AppLockActivity;
import com.telbevex.smartcleaner.ui.AppLockActivityTest;
import com.telbevex.smartcleaner.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLockMonitorTest {
    private static final String BANK = "com.example.bank";
    private final Application app = RuntimeEnvironment.getApplication();
    private final long start = System.currentTimeMillis();
    private int step;

    @Before
    public void lockTheBank() throws Exception {
        // Reset before the lock entry is saved and the monitor started, so earlier tests leave no
        // state in these singletons.
        TestSupport.resetSingletons(AppLockMonitor.class, ForegroundAppDetector.class, IntruderCamera.class);
        ApplockInfo info = new ApplockInfo();
        info.setPackagename(BANK);
        info.save();
        AppLockMonitor.getInstance(app).start();
    }

    /** The usage stats tell the app came to the foreground, and the monitor looks for a while. */
    private void toFront(String packageName) {
        // Raising step gives each record a last time stamp one millisecond later than the one
        // before, so the newest record is always the package most recently put in front.
        step++;
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(start - 1000).setLastTimeStamp(start + step).build());
        // One second of main-looper time lets the monitor act on the new record.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns the package named by the next started activity, or null when nothing was started;
     * any activity that was started must be the lock screen.
     */
    private static String lockScreenFor() {
        Intent next = TestSupport.nextActivity();
        if (next == null) {
            return null;
        }
        assertEquals(AppLockActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("applock_topname");
    }

    @Test
    public void locksTheAppInFrontPhotographsAfterFourWrongTriesAndLetsTheRightPatternThrough() {
        AppFixtures.install(BANK, "Bank", false, 0);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // The stored gesture 03678 is AppLockActivityTest.L, so L is the right pattern and Z a
        // wrong one.
        PrefUtils.putString(app, "applock_pwd_gesture", "03678");

        toFront(BANK);
        Intent open = TestSupport.nextActivity();
        assertEquals(BANK, open.getStringExtra("applock_topname"));
        assertTrue(open.getBooleanExtra("applock_lockstate", false));
        assertFalse(open.getBooleanExtra("setpwd", true));
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class, open).setup().get();
        toFront(app.getPackageName());

        File photos = new File(app.getExternalFilesDir(null), "intruder");
        for (int i = 0; i < 3; i++) {
            AppLockActivityTest.draw(lock, AppLockActivityTest.Z);
        }
        // Three wrong tries take no photo, so the intruder folder does not exist yet and list()
        // returns null.
        assertNull(photos.list());
        AppLockActivityTest.draw(lock, AppLockActivityTest.Z);
        assertEquals(1, photos.list().length);
        assertTrue(photos.list()[0].startsWith("Bank_"));
        // The fourth wrong try saves one photo named after the app label and resets the stored
        // error count to 0.
        assertEquals(0, AppLockStore.getInstance(app).findByPackage(BANK).getErrorCount());

        AppLockActivityTest.draw(lock, AppLockActivityTest.L);
        assertTrue(lock.isFinishing());
        toFront(BANK);
        // After the right pattern, bringing the same app to the front again opens no new lock
        // screen.
        assertNull(lockScreenFor());
    }

    @Test
    public void locksOnlyLockedAppsOncePerVisitWhileOnAndAgainAfterTheScreenUnlock() throws Exception {
        // An app with no lock entry opens nothing, and the locked app locks on entry but not again
        // while it stays in front.
        toFront("com.example.notes");
        assertNull(lockScreenFor());
        toFront(BANK);
        assertEquals(BANK, lockScreenFor());
        toFront(BANK);
        assertNull(lockScreenFor());

        // With the global switch off, leaving the bank and coming back to it opens nothing.
        PrefUtils.putBoolean(app, "applock_switch", false);
        toFront("com.example.notes");
        toFront(BANK);
        assertNull(lockScreenFor());

        PrefUtils.putBoolean(app, "applock_switch", true);
        // With the switch back on but BANK's stored state set to 1, returning to it still opens
        // nothing.
        AppLockStore.getInstance(app).updateState(BANK, 1);
        toFront("com.example.notes");
        toFront(BANK);
        assertNull(lockScreenFor());

        // A screen-unlock broadcast followed by a second of looper time makes the monitor lock
        // BANK again.
        TestSupport.deliver(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BANK, lockScreenFor());
    }
}
