/*
 * Builds a list of installed apps with label, icon, uid, version name, storage location and size,
 * on an AsyncTask background thread. scanApps clears the shared userApps or systemApps list for
 * the requested type and fills it again. It also collects the items of this scan into a separate
 * list. Each item is passed to ScanListener.onScanProgress, and the collected list is passed once
 * to onScanCompleted. From API 26 sizes come directly from StorageStats. Earlier, they come from
 * getPackageSizeInfo, found by reflection in the constructor, whose callbacks arrive later. A
 * CountDownLatch sized to the package count holds the background thread until every package has
 * been handled.
 */
package com.telbevex.smartcleaner.engine;

import android.app.usage.StorageStats;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.telbevex.smartcleaner.model.AppCacheItem;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PackageUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class InstalledAppScanner {
    private static InstalledAppScanner instance;
    private Context context;
    /**
     * Stays null if the reflective lookup fails; it is only used on the pre-API-26 path.
     */
    private Method packageSizeMethod;
    /**
     * Public and filled in place, so callers see the items appear while a scan runs; clearUserApps
     * and clearAllApps empty these lists.
     */
    public List<AppCacheItem> userApps = new ArrayList<>();
    public List<AppCacheItem> systemApps = new ArrayList<>();
    private AsyncTask<Void, Integer, List<AppCacheItem>> scanTask = null;
    /**
     * Set to false when doInBackground starts and to true in onPostExecute, after the result has
     * been built.
     */
    public boolean scanFinished = false;

    private InstalledAppScanner(Context context) {
        this.context = context;
        loadPackageSizeMethod();
    }

    public static InstalledAppScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (InstalledAppScanner.class) {
                if (instance == null) {
                    instance = new InstalledAppScanner(context);
                }
            }
        }
        return instance;
    }

    private void loadPackageSizeMethod() {
        try {
            PackageManager pm = context.getPackageManager();
            packageSizeMethod = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks on the list itself, the same object a caller would need to lock on to read it safely
     * during a scan.
     */
    private void clearUserAppsSafely() {
        try {
            if (userApps != null) {
                synchronized (userApps) {
                    userApps.clear();
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void clearSystemAppsSafely() {
        try {
            if (systemApps != null) {
                synchronized (systemApps) {
                    systemApps.clear();
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Unlike clearUserAppsSafely, this takes no lock and does not catch exceptions.
     */
    public void clearUserApps() {
        if (userApps.size() > 0) {
            userApps.clear();
        }
    }

    /**
     * A type of 1 asks PackageUtil for system packages; any other value asks for user packages.
     * The listener may be null.
     */
    public void scanApps(final int type, final ScanListener listener) {
        try {
            scanTask = new AsyncTask<Void, Integer, List<AppCacheItem>>() {
                @Override
                protected List<AppCacheItem> doInBackground(Void... voids) {
                    scanFinished = false;
                    final List<AppCacheItem> list = new ArrayList<>();
                    try {
                        PackageManager packageManager = context.getPackageManager();
                        boolean isSystemApp = type == 1;
                        if (isSystemApp) {
                            clearSystemAppsSafely();
                        } else {
                            clearUserAppsSafely();
                        }
                        List<PackageInfo> packages = PackageUtil.getInstalledPackages(isSystemApp, context);
                        // The count equals the number of packages, so each package must count down
                        // exactly once. Skipped packages count down in the else branch, API 26+
                        // items count down at once, and older items count down in the stats
                        // callback.
                        final CountDownLatch latch = new CountDownLatch(packages.size());

                        if (packages != null && packages.size() > 0) {
                            List<String> scannedPackages = new ArrayList<>();
                            for (int i = 0; i < packages.size(); i++) {
                                PackageInfo packageInfo = packages.get(i);
                                final String packageName = packageInfo.packageName;
                                String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                                // Skips this app's own package, packages already seen in this
                                // scan, and apps with an empty label; skipped packages are still
                                // counted down.
                                if (!packageName.equals(context.getPackageName()) && !scannedPackages.contains(packageName) && !TextUtils.isEmpty(appName)) {
                                    scannedPackages.add(packageName);
                                    final AppCacheItem item = new AppCacheItem();
                                    item.setPackageName(packageName);
                                    int flags = packageInfo.applicationInfo.flags;
                                    // The shared list is chosen by FLAG_SYSTEM, not by the
                                    // requested type, so a system-flagged package from a user scan
                                    // still goes into systemApps. The duplicate check relies on
                                    // AppCacheItem's equals.
                                    if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                        item.setUserApp(false);
                                        if (!systemApps.contains(item)) {
                                            systemApps.add(item);
                                        }
                                    } else {
                                        item.setUserApp(true);
                                        if (!userApps.contains(item)) {
                                            userApps.add(item);
                                        }
                                    }
                                    final int uid = packageInfo.applicationInfo.uid;
                                    item.setUid(uid);
                                    item.setIcon(packageInfo.applicationInfo.loadIcon(packageManager));
                                    // FLAG_EXTERNAL_STORAGE: the app is installed on external storage.
                                    if ((flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                                        item.setInternalStorage(false);
                                    } else {
                                        item.setInternalStorage(true);
                                    }
                                    item.setLabel(appName);
                                    item.setVersionName(packageInfo.versionName);

                                    // From API 26 the size comes back synchronously as app + data
                                    // bytes, e.g. 30 MB + 8 MB = 38 MB; the data bytes already hold
                                    // the cache. If stats is null, the size stays unset but the
                                    // item is still listed.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        StorageStats stats = PackageUtil.queryStorageStats(context, uid);
                                        if (stats != null) {
                                            long size = stats.getAppBytes() + stats.getDataBytes();
                                            item.setSize(size);
                                        }
                                        list.add(item);
                                        synchronized (latch) {
                                            latch.countDown();
                                        }
                                        // On this path onScanProgress runs on the background
                                        // thread, not the main thread.
                                        if (listener != null) {
                                            listener.onScanProgress(item);
                                        }
                                    } else {
                                        // The call returns before the sizes are known; the item is
                                        // added to the list only inside the callback, which is why
                                        // the list and item are locked there.
                                        packageSizeMethod.invoke(context.getPackageManager(), packageName, new IPackageStatsObserver.Stub() {
                                            @Override
                                            public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                                                synchronized (item) {
                                                    if (succeeded) {
                                                        // Same total as the newer path: cache + code + data,
                                                        // which here are separate sizes.
                                                        // If the query fails, the size is left unset but the
                                                        // item is still added and counted.
                                                        long size = stats.cacheSize + stats.codeSize + stats.dataSize;
                                                        item.setSize(size);
                                                    }
                                                }
                                                // Callbacks for different packages may overlap, so
                                                // additions to the per-scan list are serialized on
                                                // the list.
                                                synchronized (list) {
                                                    list.add(item);
                                                }
                                                synchronized (latch) {
                                                    latch.countDown();
                                                }
                                                if (listener != null) {
                                                    listener.onScanProgress(item);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    synchronized (latch) {
                                        latch.countDown();
                                    }
                                }
                            }
                            scannedPackages.clear();
                        }
                        // Waits with no timeout until every package has counted down. Any
                        // exception in the loop or the wait is printed, and whatever was collected
                        // so far is still returned.
                        latch.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Holds only this scan's items, in the order their sizes became available,
                    // which on the older path can differ from package order.
                    return list;
                }

                @Override
                protected void onPostExecute(List<AppCacheItem> result) {
                    // Runs on the main thread after doInBackground returns, so onScanCompleted
                    // receives the finished list there.
                    scanFinished = true;
                    if (listener != null) {
                        listener.onScanCompleted(result);
                    }
                }
            };
            // Exceptions while creating or starting the task are caught and ignored, and no
            // listener callback follows.
            scanTask.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Empties both shared lists, each under its own lock.
     */
    public void clearAllApps() {
        clearUserAppsSafely();
        clearSystemAppsSafely();
    }

    /**
     * onScanProgress fires once per listed app as its size is ready; onScanCompleted fires once at
     * the end with the list of this scan.
     */
    public interface ScanListener {
        void onScanProgress(AppCacheItem item);
        void onScanCompleted(List<AppCacheItem> list);
    }
}
