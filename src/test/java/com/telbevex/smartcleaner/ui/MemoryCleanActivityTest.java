/*
 * Robolectric tests for MemoryCleanActivity, the boost screen that scans apps' cache sizes, lists
 * them largest first and kills the selected ones. setUp clears the CacheScanner singleton and
 * installs five apps with set cache sizes through the shadow package and storage-stats managers.
 * The scan lists Beta, Alpha and Gamma, but not the system app or the 9 MB one. scan opens the
 * screen and waits for the scan-finished layout. stepUntil then runs the main looper one task at a
 * time, so animations and kills can be followed. The tests cover a boost of the selected rows, the
 * one-minute skip straight to the finish page, a long list with equal sizes and cancelling with a
 * second press.
 */
package com.telbevex.smartcleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telbevex.smartcleaner.AppFixtures;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.TestSupport;
import com.telbevex.smartcleaner.engine.CacheScanner;
import com.telbevex.smartcleaner.utils.PrefUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MemoryCleanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by each call to open, so the helpers below always read the screen opened last.
     */
    private MemoryCleanActivity activity;
    /**
     * uid counter for withCache; it is pre-incremented, so the first app gets 10001 and every app
     * gets its own uid.
     */
    private int uid = 10000;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons(CacheScanner.class);
        // ButterKnife's click guard is static; it is set back to enabled so the first click of
        // this test is not swallowed after an earlier test's click.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        withCache("Alpha", 0, 30);
        withCache("Beta", 0, 50);
        withCache("Gamma", 0, 20);
        withCache("Tiny", 0, 9);
        withCache("System", ApplicationInfo.FLAG_SYSTEM, 80);
    }

    /** An installed app whose storage stats show this many MB of cache. */
    private void withCache(String label, int flags, int megabytes) {
        // "Alpha" becomes com.example.alpha, the package lastKilled later reports.
        String pkg = "com.example." + label.toLowerCase();
        int uid = ++this.uid;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, pkg);
        StorageStats stats = new StorageStats();
        // The sizes are computed in int arithmetic, which holds for these values: 80 MB is
        // 83,886,080 bytes.
        stats.cacheBytes = megabytes * 1024 * 1024;
        // Shadow.extract gives Robolectric's storage-stats shadow, so the stats can be registered
        // for the default volume and the current user.
        ShadowStorageStatsManager storage = Shadow.extract(app.getSystemService(StorageStatsManager.class));
        storage.addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    private void open() {
        activity = Robolectric.buildActivity(MemoryCleanActivity.class).setup().get();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Past the scan: the finish page, then the ad page. */
    private boolean finished() {
        // Accepts either page after the scan, since the finish page gives way to the ad page.
        return !shown(R.id.ll_scaning_memory) && (shown(R.id.ll_clean_finish_page) || shown(R.id.ll_clean_memory_adpage));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String lastKilled() {
        // The shadow ActivityManager records the last package passed for a background kill.
        return shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycle_memory);
    }

    /** Runs the main looper task by task (animation frames move the clock) until the condition holds. */
    private void stepUntil(Callable<Boolean> condition) throws Exception {
        // runOneTask moves the clock to each task's time, so animation frames and delayed kills
        // advance. The loop is capped at 5000 tasks, and the assertion fails if the condition
        // still does not hold.
        for (int i = 0; i < 5000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(condition.call());
    }

    private void scan() throws Exception {
        // Sets applock_usagestate to true before opening, then waits through AppFixtures until the
        // scan-finished layout shows.
        PrefUtils.putBoolean(app, "applock_usagestate", true);
        open();
        AppFixtures.waitUntil(() -> shown(R.id.ll_scanfinish_memory));
    }

    @Test
    public void boostListsLargestFirstAllSelectedThenKillsTheSelectedOneByOne() throws Exception {
        scan();
        // Cache sizes 50, 30 and 20 MB give the order Beta, Alpha, Gamma. The 80 MB system app and
        // 9 MB Tiny are not listed.
        assertEquals(Arrays.asList("Beta", "Alpha", "Gamma"), UsageStatsScreensTest.rows(list(), R.id.name));
        // The total 50 + 30 + 20 = 100 MB is split between a value view and a suffix view.
        assertEquals("100.0 MB", text(R.id.tv_memorysize_finish_use) + " " + text(R.id.tv_memorysize_finish_suffix));

        // Row 2 is Gamma; clicking its radio deselects it, since every row starts selected.
        list().getChildAt(2).findViewById(R.id.choice_radio).performClick();
        activity.findViewById(R.id.tv_startclean_memory).performClick();
        // While the clean runs, the start button reads as cancel.
        assertEquals(activity.getString(R.string.cancelclean), text(R.id.tv_startclean_memory));
        // Beta, then Alpha beside it, are killed; both rows go, the unselected Gamma stays.
        assertEquals("com.example.alpha", lastKilled());
        stepUntil(() -> activity.mAppProcessInfos.size() == 1);
        // Gamma is the only row left, with its name shown in parentheses.
        assertEquals(Arrays.asList("(Gamma)"), UsageStatsScreensTest.rows(list(), R.id.name));
        // The total drops to Gamma's 20 MB.
        assertEquals("20.0", text(R.id.tv_memorysize_finish_use));
        assertTrue(shown(R.id.ll_clean_finish_page));

        // Opened again within a minute: straight to the finish page, no scan.
        open();
        assertTrue(finished());
        // The reopened screen skips the scan, so its list is empty.
        assertEquals(0, list().getChildCount());
    }

    @Test
    public void aLongListWithEqualSizesIsListed() throws Exception {
        int[] megabytes = {11, 12, 10, 11, 11, 11, 11, 12, 10, 10, 10, 10, 10, 11, 11, 11, 10, 10, 10, 10, 11, 12,
                10, 11, 12, 12, 10, 11, 10};
        for (int i = 0; i < megabytes.length; i++) {
            withCache(String.format("P%02d", i), 0, megabytes[i]);
        }
        scan();
        // The 29 added apps of 10 to 12 MB, plus Beta, Alpha and Gamma, make 32. Equal sizes and
        // 10 MB entries are all kept, while the 9 MB Tiny is still left out.
        assertEquals(32, activity.mAppProcessInfos.size());
    }

    @Test
    public void secondPressCancelsTheClean() throws Exception {
        scan();
        activity.findViewById(R.id.tv_startclean_memory).performClick();
        // The second press waits until the clock has moved past the first, so it lands at a later
        // uptime.
        long clicked = SystemClock.uptimeMillis();
        stepUntil(() -> SystemClock.uptimeMillis() > clicked);
        activity.findViewById(R.id.tv_startclean_memory).performClick();
        // The cancel shows a finished page at once.
        assertTrue(finished());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After another second of looper time, all three scanned entries remain, so nothing was
        // removed after the cancel.
        assertEquals(3, activity.mAppProcessInfos.size());
    }
}
