package com.telbevex.smartcleaner.engine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.telbevex.smartcleaner.model.AppCacheItem;
import com.telbevex.smartcleaner.model.ApplockInfo;
import com.telbevex.smartcleaner.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the launchable apps for the lock list on an AsyncTask. Progress and completion arrive on
 * the main thread, each with the whole list found so far. An item is checked when its package is
 * locked.
 */
public class AppScanner {
    private static AppScanner instance;
    private Context context;
    /**
     * The last complete scan, shown at once while the next scan runs.
     */
    public List<AppCacheItem> apps = new ArrayList<>();
    private List<String> lockedPackages;

    private AppScanner(Context context) {
        this.context = context;
    }

    public static AppScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (AppScanner.class) {
                if (instance == null) {
                    instance = new AppScanner(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The locked packages, read from the lock store once. AppLockAdapter edits this list together
     * with the store, so the two stay in step.
     */
    public synchronized List<String> getLockedPackages() {
        if (lockedPackages == null) {
            lockedPackages = new ArrayList<>();
            for (ApplockInfo info : ApplockInfo.listAll(ApplockInfo.class)) {
                lockedPackages.add(info.getPackagename());
            }
        }
        return lockedPackages;
    }

    public void startScan(final OnScanCompleteListener listener) {
        new AsyncTask<Void, List<AppCacheItem>, List<AppCacheItem>>() {
            @Override
            protected List<AppCacheItem> doInBackground(Void... voids) {
                List<AppCacheItem> list = new ArrayList<>();
                try {
                    PackageManager pm = context.getPackageManager();
                    List<String> locked = getLockedPackages();
                    List<String> scanned = new ArrayList<>();
                    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                    for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
                        String packageName = info.activityInfo.packageName;
                        // This app and a second launcher activity of the same app are left out.
                        if (packageName.equals(context.getPackageName()) || scanned.contains(packageName)) {
                            continue;
                        }
                        scanned.add(packageName);
                        AppCacheItem item = new AppCacheItem();
                        item.setPackageName(packageName);
                        item.setLabel(info.loadLabel(pm).toString());
                        item.setIcon(info.loadIcon(pm));
                        item.setChecked(locked.contains(packageName));
                        list.add(item);
                        publishProgress(new ArrayList<>(list));
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
                return list;
            }

            @Override
            protected void onProgressUpdate(List<AppCacheItem>... values) {
                if (listener != null) {
                    listener.onProgress(values[0]);
                }
            }

            @Override
            protected void onPostExecute(List<AppCacheItem> result) {
                apps = result;
                if (listener != null) {
                    listener.onCompleted(result);
                }
            }
        }.execute();
    }

    public interface OnScanCompleteListener {
        void onProgress(List<AppCacheItem> list);

        void onCompleted(List<AppCacheItem> list);
    }
}
