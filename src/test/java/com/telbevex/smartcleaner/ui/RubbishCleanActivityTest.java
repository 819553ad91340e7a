/*
 * Robolectric tests for RubbishCleanActivity, which scans app caches and storage files into junk
 * categories, lets rows or single files be chosen and deletes them. Files are made through
 * FileScannerTest.file, caches through the shadow storage-stats manager, and resetStatics clears
 * both scanner singletons before each test. idleUntilVisible polls the looper until the scan or
 * clean reaches a given view. row reads an item view by adapter position, and the tall screen
 * qualifier keeps every row laid out for it. The tests cover a clean of chosen files, a clean past
 * a file deleted after the scan, a cancel part-way through and a refused storage permission.
 */
package com.telbevex.smartcleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.engine.CacheScanner;
import com.telbevex.smartcleaner.engine.FileScanner;
import com.telbevex.smartcleaner.engine.FileScannerTest;
import com.telbevex.smartcleaner.utils.SizeFormatter;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A 1600dp-tall screen keeps all top rows laid out; findViewHolderForAdapterPosition returns null
 * for rows that are not attached, and row would then throw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class RubbishCleanActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The scanners are singletons and ButterKnife's click guard is static: start each test fresh. */
    @Before
    public void resetStatics() {
        // Without these resets, a scanner from an earlier test would keep its results.
        ReflectionHelpers.setStaticField(CacheScanner.class, "instance", null);
        ReflectionHelpers.setStaticField(FileScanner.class, "instance", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * StorageStats is built through reflection and its cacheBytes field set the same way. The
     * package is tied to its uid, so the stats can be matched to it.
     */
    private void installWithCache(String name, int uid, boolean system, long cacheBytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, name);
        StorageStats stats = ReflectionHelpers.callConstructor(StorageStats.class);
        ReflectionHelpers.setField(stats, "cacheBytes", cacheBytes);
        shadowOf(app.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, name, Process.myUserHandle(), stats);
    }

    private static void idleUntilVisible(View view) throws InterruptedException {
        // Up to 300 rounds, each 10 ms of real sleep for the scan thread and 50 ms of looper time,
        // or about 3 s in real time, before the visibility assertion.
        for (int i = 0; i < 300 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    private static View row(RecyclerView list, int position) {
        // Throws NullPointerException if the position has no attached view holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsJunkInItsRowsAndCleansOnlyTheSelectedFiles() throws Exception {
        // A left shift by 20 multiplies by 1,048,576, giving 30, 12 and 5 MB of cache.
        installWithCache("com.example.system", 10001, true, 30L << 20);
        installWithCache("com.example.user", 10002, false, 12L << 20);
        installWithCache("com.example.small", 10003, false, 5L << 20);
        // The second argument is the file's size in bytes, as the row totals show: the video row
        // is 5000 + 2000 = 7000.
        File bigVideo = FileScannerTest.file("Movies/trip/day1/m.mp4", 5000);
        File smallVideo = FileScannerTest.file("Movies/n.mp4", 2000);
        File zip = FileScannerTest.file("backup/old/c.zip", 3000);
        File gz = FileScannerTest.file("d.gz", 1000);
        // With the permission granted up front, the screen goes straight to its scan instead of
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        RubbishCleanActivity activity = Robolectric.buildActivity(RubbishCleanActivity.class).setup().get();
        idleUntilVisible(activity.findViewById(R.id.tv_startclean_rubbish));
        // rows: system cache, app cache (apps under 10 MB left out), apk, video, log, big file
        RecyclerView rows = activity.findViewById(R.id.recycle_view_sdcard);
        // The expected totals by position. The log row's 4000 is the zip plus the gz (3000 +
        // 1000), and the 5 MB app is left out of the app-cache row.
        long[] sizes = {30L << 20, 12L << 20, 0, 7000, 4000, 0};
        for (int i = 0; i < sizes.length; i++) {
            TextView size = row(rows, i).findViewById(R.id.tv_sdcard_item_size);
            assertEquals(SizeFormatter.formatSize(sizes[i]), size.getText().toString());
        }

        // the smaller video (second, largest first) alone, and the whole log row
        RecyclerView videos = row(rows, 3).findViewById(R.id.recycle_view_sdcard_info);
        // Videos are listed largest first, so position 1 is the 2000-byte file.
        row(videos, 1).findViewById(R.id.choice_radio).performClick();
        // The log row's own radio selects both of its files at once.
        row(rows, 4).findViewById(R.id.rb_sdcarditem_state).performClick();
        activity.findViewById(R.id.tv_startclean_rubbish).performClick();
        idleUntilVisible(activity.findViewById(R.id.ll_clean_rubbish_adpage));

        // The chosen video and both log files are deleted; the larger video, not chosen, stays.
        assertFalse(smallVideo.exists() || zip.exists() || gz.exists());
        assertTrue(bigVideo.exists());
        // The video list shrinks to the remaining 5000-byte file.
        assertEquals(1, videos.getAdapter().getItemCount());
        TextView left = row(videos, 0).findViewById(R.id.memory);
        assertEquals(SizeFormatter.formatSize(5000), left.getText().toString());

        // a second open within a minute goes straight to the finish page, then the ad page
        RubbishCleanActivity again = Robolectric.buildActivity(RubbishCleanActivity.class).setup().get();
        idleUntilVisible(again.findViewById(R.id.ll_clean_rubbish_adpage));
        // The start button is gone on the reopened screen, since it shows the finished pages.
        assertEquals(View.GONE, again.findViewById(R.id.tv_startclean_rubbish).getVisibility());
    }

    /** The screen past its scan, with the given rows (4 is the log row) selected whole. */
    private RubbishCleanActivity scannedWithRowsSelected(int... positions) throws Exception {
        // Grants storage, opens the screen, waits for the scan, then selects each given top row
        // whole and runs the tasks those clicks posted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RubbishCleanActivity activity = Robolectric.buildActivity(RubbishCleanActivity.class).setup().get();
        idleUntilVisible(activity.findViewById(R.id.tv_startclean_rubbish));
        for (int position : positions) {
            row((RecyclerView) activity.findViewById(R.id.recycle_view_sdcard), position)
                    .findViewById(R.id.rb_sdcarditem_state).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Sizes 1000 + i make each file distinct, so l0.zip at 1000 bytes is the smallest and, largest
     * first, is listed last.
     */
    private static List<File> zips(int count) throws Exception {
        List<File> zips = new ArrayList<File>();
        for (int i = 0; i < count; i++) {
            zips.add(FileScannerTest.file("logs/l" + i + ".zip", 1000 + i));
        }
        return zips;
    }

    @Test
    public void cleaningGoesPastAMissingFileAndFinishesAfterTheLast() throws Exception {
        List<File> zips = zips(22);
        RubbishCleanActivity activity = scannedWithRowsSelected(4);
        RecyclerView rows = activity.findViewById(R.id.recycle_view_sdcard);
        RecyclerView logs = row(rows, 4).findViewById(R.id.recycle_view_sdcard_info);
        // The smallest, listed last, is kept; another goes from the disk between scan and clean.
        row(logs, 21).findViewById(R.id.choice_radio).performClick();
        // Takes l0.zip off the list of files expected gone.
        File kept = zips.remove(0);
        // After the first removal, index 15 holds l16.zip. It is deleted here and must succeed,
        // leaving 20 files that the clean must delete.
        assertTrue(zips.remove(15).delete());
        activity.findViewById(R.id.tv_startclean_rubbish).performClick();

        // The finish page waits for the last of the 21 files (task by task: animation frames move
        // the clock).
        View finish = activity.findViewById(R.id.ll_clean_finish_page);
        // Capped at 5000 single tasks; the exists checks below show whether the clean ran to the
        // end.
        for (int i = 0; i < 5000 && finish.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        for (File zip : zips) {
            assertFalse(zip.getName(), zip.exists());
        }
        assertTrue(kept.exists());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, only the kept file remains in the log list.
        assertEquals(1, logs.getAdapter().getItemCount());
        // Its row, recycled from a deleted one, can be selected again.
        assertEquals(View.VISIBLE, row(logs, 0).findViewById(R.id.choice_radio).getVisibility());
        // The clean-ok mark on the reused row is hidden again, and its radio shows.
        assertEquals(View.GONE, row(logs, 0).findViewById(R.id.iv_mediaitem_cleanok).getVisibility());
    }

    @Test
    public void cancelStopsTheCleaning() throws Exception {
        List<File> zips = zips(5);
        // Five zips, all chosen through the log row.
        RubbishCleanActivity activity = scannedWithRowsSelected(4);
        activity.findViewById(R.id.tv_startclean_rubbish).performClick();
        // A person's second tap comes after ButterKnife's click guard lifts.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Cancel shows the finish page at once.
        activity.findViewById(R.id.tv_canceltclean_rubbish).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_clean_finish_page).getVisibility());
        // Three seconds of looper time give any further deletions the chance to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int left = 0;
        for (File zip : zips) {
            left += zip.exists() ? 1 : 0;
        }
        // Four of the five remain: one was deleted before the cancel and none after it.
        assertEquals(4, left);
    }

    @Test
    public void asksForStorageAndClosesWhenRefused() {
        RubbishCleanActivity activity = Robolectric.buildActivity(RubbishCleanActivity.class).setup().get();
        // Without the grant, the screen asks for storage permission first.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // Request code 1 with a denial finishes the activity.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }
}
