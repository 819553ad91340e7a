/*
 * Installs packages into Robolectric's package manager for tests and waits, within a bound, for
 * background work. The plain install only registers a package with a label and, optionally, the
 * system flag. The sized install also gives the package its own uid, maps that uid back to the
 * package, and registers storage stats whose total is the given size. waitUntil runs the main
 * looper between checks, so that results posted to the main thread become visible.
 */
package com.telbevex.smartcleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Data made for tests: installed packages, and a bounded wait for background work.
 */
public class AppFixtures {
    /**
     * Each sized install takes the next value, so no two sized packages share a uid.
     */
    private static int nextUid = 10100;

    /**
     * The uid stays at the ApplicationInfo default of 0, and no storage stats are added.
     */
    public static void install(String packageName, String label, boolean system) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info(packageName, label, system));
    }

    /** A package under its own uid whose storage stats add up to the given size in bytes. */
    public static void install(String packageName, String label, boolean system, long size) {
        PackageInfo info = info(packageName, label, system);
        info.applicationInfo.uid = nextUid++;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        // Without this mapping, a lookup by uid would not find the package.
        shadowOf(pm).setPackagesForUid(info.applicationInfo.uid, packageName);
        StorageStats stats = new StorageStats();
        // The whole size is stored as code bytes. Data and cache bytes stay 0, so the three
        // together equal size.
        stats.codeBytes = size;
        StorageStatsManager manager = RuntimeEnvironment.getApplication().getSystemService(StorageStatsManager.class);
        // Stats are registered only for the default volume and the current user, so a query for
        // any other volume or user does not find them.
        shadowOf(manager).addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), stats);
    }

    private static PackageInfo info(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // The only flag ever set is FLAG_SYSTEM.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        return info;
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // This allows at most 100 polls 50 ms apart, about 5 seconds of real time.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs work that was posted during the last sleep, before the final check.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.call()) {
            // An AssertionError makes the test fail rather than end with an error.
            throw new AssertionError("condition not met in time");
        }
    }
}
