/*
 * Checks CoreService's memory scan and clean against a fake process table. The ActivityManager
 * shadow reports each process's pid as its private dirty memory in KB and records the package
 * names it kills, so the pid given to each RunningAppProcessInfo sets that app's memory. A scan
 * callback collects each finished list, and the tests wait until results appear before asserting.
 */
package com.telbevex.smartcleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.os.Debug;

import com.telbevex.smartcleaner.AppFixtures;
import com.telbevex.smartcleaner.listener.ScanListener;
import com.telbevex.smartcleaner.model.AppCacheItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CoreServiceTest.ProcessMemoryShadow.class)
public class CoreServiceTest {

    /** Each test process uses as many KB of private dirty memory as its pid; kills are recorded. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        /**
         * Static, so it outlives a single test; the test that counts kills clears it first.
         */
        static final List<String> KILLED = new CopyOnWriteArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // Only pids[0] is read, and the returned array has one entry.
            info.dalvikPrivateDirty = pids[0];
            return new Debug.MemoryInfo[] {info};
        }

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            KILLED.add(packageName);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** A scan callback that keeps each finished scan's list. */
    private static ScanListener recordingInto(final List<List<AppCacheItem>> scans) {
        return new ScanListener() {
            @Override
            public void scaning(long scannedSize, long cacheSize) {
            }

            @Override
            public void scanFinish(List<AppCacheItem> cleanableList) {
                scans.add(cleanableList);
            }

            @Override
            public void cleanFinish() {
            }
        };
    }

    @Test
    public void boundServiceListsUserAppsOfTenMegabytesOrMoreAndCleanKillsEveryProcess() throws Exception {
        ProcessMemoryShadow.KILLED.clear();
        List<String> names = Arrays.asList(app.getPackageName(), "com.example.big", "com.example.edge",
                "com.example.small", "com.example.system");
        // 10240 KB is exactly 10 MB and 10239 KB is one KB less, so these two sit on either side
        // of the threshold.
        int[] kilobytes = {50000, 30000, 10240, 10239, 50000};
        List<RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            processes.add(new RunningAppProcessInfo(names.get(i), kilobytes[i], null));
            // The fixture does not install this app's own package.
            if (i > 0) {
                AppFixtures.install(names.get(i), "App" + i, i == 4);
            }
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(processes);

        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        // Goes through the LocalBinder to reach the service, as a bound client would.
        service = ((CoreService.LocalBinder) service.onBind(new Intent(app, CoreService.class))).getService();
        List<List<AppCacheItem>> scans = new CopyOnWriteArrayList<>();
        service.setScanCallback(recordingInto(scans));
        service.startScan();
        AppFixtures.waitUntil(() -> scans.size() == 1);
        List<AppCacheItem> found = scans.get(0);
        // Only big and edge qualify: small is under 10 MB, and the system app and this app are
        // left out; the list is largest first.
        assertEquals(2, found.size());
        assertEquals("com.example.big", found.get(0).getPackageName());
        // Sizes are reported in bytes, here 30000 KB * 1024.
        assertEquals(30000 * 1024L, found.get(0).getSize());
        assertEquals("com.example.edge", found.get(1).getPackageName());

        service.startMemoryClean();
        // Every process is killed, this app and the system app included, in the order listed.
        AppFixtures.waitUntil(() -> ProcessMemoryShadow.KILLED.size() == 5);
        assertEquals(names, ProcessMemoryShadow.KILLED);
    }

    /** With no process running the scan finishes empty; a sub-process leaves its app's row alone. */
    @Test
    public void emptyScanFinishesAndSubProcessKeepsItsAppRow() throws Exception {
        List<List<AppCacheItem>> scans = new CopyOnWriteArrayList<>();
        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        service.setScanCallback(recordingInto(scans));
        ShadowActivityManager manager = shadowOf(app.getSystemService(ActivityManager.class));
        // An empty process list still delivers one finished scan, with no rows.
        manager.setProcesses(new ArrayList<RunningAppProcessInfo>());
        service.startScan();
        AppFixtures.waitUntil(() -> scans.size() == 1);
        assertTrue(scans.get(0).isEmpty());

        AppFixtures.install("com.example.big", "Big", false);
        // The :remote process of the same app adds no second row, and the single row keeps the
        // label Big.
        manager.setProcesses(Arrays.asList(new RunningAppProcessInfo("com.example.big", 30000, null),
                new RunningAppProcessInfo("com.example.big:remote", 20000, null)));
        service.startScan();
        AppFixtures.waitUntil(() -> scans.size() == 2);
        assertEquals(1, scans.get(1).size());
        assertEquals("Big", scans.get(1).get(0).getLabel());
    }
}
