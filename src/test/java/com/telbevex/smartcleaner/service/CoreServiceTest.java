package com.telbevex.smartcleaner.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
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
        static final List<String> KILLED = new CopyOnWriteArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPrivateDirty = pids[0];
            return new Debug.MemoryInfo[] {info};
        }

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            KILLED.add(packageName);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();

    private void run(String name, int kb) {
        processes.add(new ActivityManager.RunningAppProcessInfo(name, kb, null));
    }

    @Test
    public void boundServiceListsUserAppsOfTenMegabytesOrMoreAndCleanKillsEveryProcess() throws Exception {
        ProcessMemoryShadow.KILLED.clear();
        AppFixtures.install("com.example.big", "Big", false);
        AppFixtures.install("com.example.edge", "Edge", false);
        AppFixtures.install("com.example.small", "Small", false);
        AppFixtures.install("com.example.system", "System", true);
        run(app.getPackageName(), 50000);
        run("com.example.big", 30000);
        run("com.example.edge", 10240);
        run("com.example.small", 10239);
        run("com.example.system", 50000);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(processes);

        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        service = ((CoreService.LocalBinder) service.onBind(new Intent(app, CoreService.class))).getService();
        final long[] reported = {0};
        final List<AppCacheItem> found = new ArrayList<>();
        service.setScanCallback(new ScanListener() {
            @Override
            public void scaning(long scannedSize, long cacheSize) {
                reported[0] += cacheSize;
            }

            @Override
            public void scanFinish(List<AppCacheItem> cleanableList) {
                found.addAll(cleanableList);
            }

            @Override
            public void cleanFinish() {
            }
        });
        service.startScan();
        AppFixtures.waitUntil(() -> !found.isEmpty());

        assertEquals(2, found.size());
        assertEquals("com.example.big", found.get(0).getPackageName());
        assertEquals("Big", found.get(0).getLabel());
        assertEquals(30000 * 1024L, found.get(0).getSize());
        assertEquals("com.example.edge", found.get(1).getPackageName());
        assertEquals(40240 * 1024L, reported[0]);

        service.startMemoryClean();
        AppFixtures.waitUntil(() -> ProcessMemoryShadow.KILLED.size() == 5);
        assertEquals(Arrays.asList(app.getPackageName(), "com.example.big", "com.example.edge",
                "com.example.small", "com.example.system"), ProcessMemoryShadow.KILLED);
    }
}
