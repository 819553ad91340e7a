/*
 * Scans running processes for memory-heavy user apps and kills running processes to free memory,
 * as a bound service. A client binds, gets the instance from LocalBinder.getService, sets a
 * ScanListener and calls startScan; ScanTask replaces cleanableItems with an empty list,
 * scanRunningProcesses fills it on a worker thread, and the finished list goes to scanFinish on
 * the main thread. startMemoryClean runs MemoryCleanTask, which measures available memory before
 * and after killing processes. Both tasks read activityManager and packageManager, which onCreate
 * sets, so the service must be created before either call.
 */
package com.telbevex.smartcleaner.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Debug;
import android.os.IBinder;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.listener.ScanListener;
import com.telbevex.smartcleaner.model.AppCacheItem;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PackageUtil;

import java.util.ArrayList;
import java.util.List;

public class CoreService extends Service {
    ActivityManager activityManager = null;

    Context context;

    List<AppCacheItem> cleanableItems = null;


    PackageManager packageManager = null;

    private boolean scanning = false;

    private ScanListener scanCallback;

    private LocalBinder binder = new LocalBinder();

    private void scanRunningProcesses() {
        List<RunningAppProcessInfo> appProcessList = activityManager
                .getRunningAppProcesses();
        // With no processes the scan ends with an empty list rather than null.
        if (appProcessList == null || appProcessList.size() == 0) {
            LogUtil.logDebug("appProcessList is null");
            return;
        }
        AppCacheItem item = null;

        for (RunningAppProcessInfo appProcess : appProcessList) {
            try {
                String packageName = appProcess.processName;

                // Using contains rather than equals also skips this app's own secondary processes
                // named <own package>:<suffix>.
                if (packageName.contains(context.getPackageName())) {
                    continue;
                }

                // The process name is used as a package name; names like com.example:push are not
                // packages, so the lookup throws and the catch below handles them.
                ApplicationInfo appInfo = packageManager
                        .getApplicationInfo(packageName, 0);

                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                } else {
                    item = new AppCacheItem();

                    // userApp set to true marks an item built from real app info. Only such items
                    // are measured and added below.
                    item.setUserApp(true);
                    item.setSelected(true);

                    Drawable appIcon = appInfo.loadIcon(packageManager);

                    String appName = appInfo.loadLabel(packageManager)
                            .toString();

                    item.setIcon(appIcon);

                    item.setLabel(appName);
                    item.setPackageName(packageName);
                }

            } catch (NameNotFoundException e) {
                // A fresh item, so an earlier process's item is not overwritten.
                item = new AppCacheItem();
                Drawable appIcon = context.getResources().getDrawable(R.drawable.icon_system);

                String appName = appProcess.processName;

                // For a name such as com.example:push, the part before the colon is looked up to
                // borrow that app's icon; without a match the generic system icon stays.
                if (appName.indexOf(":") != -1) {
                    String[] pkgSeg = appName.split(":");

                    ApplicationInfo appInfo = findApplicationInfo(pkgSeg[0]);

                    if (item != null && appInfo != null) {
                        appIcon = appInfo.loadIcon(packageManager);

                        item.setIcon(appIcon);
                    }
                }

                if (item != null) {
                    item.setIcon(appIcon);
                    item.setLabel(appName);
                    item.setUserApp(false);
                }
            }

            if (item != null && item.isUserApp()) {
                int[] pids = new int[] { appProcess.pid };

                Debug.MemoryInfo[] memoryInfo = activityManager
                        .getProcessMemoryInfo(pids);

                // Private dirty memory is reported in kilobytes; multiplying by 1024 gives bytes.
                long memSize = memoryInfo[0].getTotalPrivateDirty();

                memSize *= 1024;

                // Keeps only processes using at least 10 MiB (10,485,760 bytes): 12,000 KB becomes
                // 12,288,000 bytes and is kept, 9,000 KB becomes 9,216,000 and is dropped.
                if (memSize >= 10 * 1024 * 1024) {
                    item.setSize(memSize);

                    if (scanCallback != null) {
                        // Runs on the scan's worker thread, so the listener must not touch views
                        // here; scanFinish, by contrast, arrives on the main thread.
                        scanCallback.scaning(0, memSize);
                    }

                    cleanableItems.add(item);
                }
            }
        }
    }

    /**
     * Searches every installed application, including those returned because of
     * GET_UNINSTALLED_PACKAGES, for one whose default process name equals the argument, returning
     * the first match, or null when none matches or the argument is null.
     */
    public ApplicationInfo findApplicationInfo(String processName) {
        ApplicationInfo ret = null;

        if (processName != null) {
            List<ApplicationInfo> appList = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);


            for (ApplicationInfo appInfo : appList) {
                if (processName.equals(appInfo.processName)) {
                    ret = appInfo;
                    break;
                }
            }
        }

        return ret;
    }

    private class MemoryCleanTask extends AsyncTask<Void,Void,Long> {

        @Override
        protected void onPreExecute() {
        }

        protected Long cleanMemory(Void... args) {
            long afterMem;

            long beforeMem = 0;

            try {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

                activityManager.getMemoryInfo(memoryInfo);

                beforeMem = memoryInfo.availMem;

                List<RunningAppProcessInfo> appProcessList = activityManager
                        .getRunningAppProcesses();

                // Every process returned is passed to PackageUtil.killProcess, with no filtering
                // in this loop.
                for (RunningAppProcessInfo info : appProcessList) {
                    PackageUtil.killProcess(activityManager, info.processName);
                }

                activityManager.getMemoryInfo(memoryInfo);

                afterMem = memoryInfo.availMem;
            } catch (Exception e) {
                LogUtil.logException(e);
                // After a failure the result is -beforeMem, so a negative value can mean an error
                // rather than freed memory.
                afterMem = 0;
            }

            // Available memory of 1,000,000,000 bytes before and 1,200,000,000 after gives
            // 200,000,000 freed bytes.
            return afterMem - beforeMem;
        }

        protected void onMemoryCleaned(Long result) {

        }

        @Override
        protected Long doInBackground(Void... args) {
            return cleanMemory(args);
        }

        @Override
        protected void onPostExecute(Long result) {
            onMemoryCleaned(result);
        }
    }

    /**
     * 扫描
     */
    private class ScanTask extends AsyncTask<Void,Integer,List<AppCacheItem>> {
        private int progress = 0;

        @Override
        protected void onPreExecute() {
        }

        protected List<AppCacheItem> scanInBackground(Void... args) {
            // A new list per scan, so results never carry over; the returned list is the same
            // object the field holds.
            cleanableItems = new ArrayList();

            CoreService.this.scanRunningProcesses();

            return cleanableItems;
        }

        protected void onScanFinished(List<AppCacheItem> result) {
            if (scanCallback != null) {
                scanCallback.scanFinish(result);
            }
        }

        protected void onScanProgress(Integer... args) {
        }

        @Override
        protected List<AppCacheItem> doInBackground(Void... args) {
            return scanInBackground(args);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onScanProgress(values);
        }

        @Override
        protected void onPostExecute(List<AppCacheItem> appList) {
            onScanFinished(appList);
        }
    }

    public void startScan() {
        scanning = true;

        // THREAD_POOL_EXECUTOR lets the scan run alongside other AsyncTasks instead of waiting on
        // the default serial executor.
        new ScanTask()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setScanCallback(ScanListener cb) {
        this.scanCallback = cb;
    }

    public void startMemoryClean() {
        new MemoryCleanTask()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCreate() {
        context = getApplicationContext();

        try {
            activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            packageManager = getApplicationContext().getPackageManager();
        } catch (Exception e) {
        }
    }

    public class LocalBinder extends  Binder {
        /**
         * Binding happens in the same process, so the client receives the service object itself
         * and calls its methods directly.
         */
        public CoreService getService(){
            return CoreService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.getAction() != null) {

        }

        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start intents are pending.
        return Service.START_NOT_STICKY;
    }
}
