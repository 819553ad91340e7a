package com.telbevex.smartcleaner.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.widget.Toast;

import com.telbevex.smartcleaner.R;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * What the screens ask of the system about packages, processes, permissions and shortcuts.
 */
public class PackageUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logException(e);
            return "";
        }
    }

    /**
     * The dangerous permissions this app's manifest asks for that are not granted yet.
     */
    public static String[] getPermissions(Context context) {
        List<String> missing = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    try {
                        PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
                        if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                                == PermissionInfo.PROTECTION_DANGEROUS && !hasPermission(context, permission)) {
                            missing.add(permission);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // a permission the platform does not define is never dangerous
                        LogUtil.logDebug("unknown permission " + permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logException(e);
        }
        return missing.toArray(new String[missing.size()]);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static List<PackageInfo> getInstalledPackages(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }

    /**
     * Only the system apps when isSystemApp is true, else only the user apps.
     */
    public static List<PackageInfo> getInstalledPackages(boolean isSystemApp, Context context) {
        List<PackageInfo> result = new ArrayList<PackageInfo>();
        for (PackageInfo info : getInstalledPackages(context)) {
            boolean system = info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (system == isSystemApp) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Null when the package is not installed.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logException(e);
            return null;
        }
    }

    /**
     * The storage stats (API 26+) of the app that runs under the uid, or null when they cannot be
     * read.
     */
    public static StorageStats queryStorageStats(Context context, int uid) {
        try {
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            if (packages == null || packages.length == 0) {
                return null;
            }
            StorageStatsManager manager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            return manager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packages[0], Process.myUserHandle());
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        }
    }

    /**
     * Per app usage over the last 24 hours, one entry per package (API 21+). Empty without usage
     * access.
     */
    public static List<UsageStats> getUsageStats(Context context) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        return new ArrayList<UsageStats>(manager.queryAndAggregateUsageStats(now - 24 * 60 * 60 * 1000L, now).values());
    }

    /**
     * Kills the background processes of a package. A process name such as "com.app:remote" stands
     * for its package "com.app".
     */
    public static void killProcess(ActivityManager activityManager, String processName) {
        int colon = processName.indexOf(':');
        String packageName = colon < 0 ? processName : processName.substring(0, colon);
        activityManager.killBackgroundProcesses(packageName);
    }

    /**
     * Opens the app's system details page, where the user can force stop it.
     */
    public static void stopApp(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts the app's launcher activity, if it has one.
     */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * False also for a package that is no longer installed.
     */
    public static boolean isSystemApp(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The names of the entries in the package's APK, e.g. "classes.dex", "lib/arm64-v8a/x.so".
     * Empty when the APK cannot be read.
     */
    public static List<String> getPackageFiles(Context context, String packageName) {
        List<String> files = new ArrayList<String>();
        ZipFile zip = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            zip = new ZipFile(info.sourceDir);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                files.add(entries.nextElement().getName());
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
            }
        }
        return files;
    }

    /**
     * The icon of an APK file, or the system's default app icon when the file is not a readable
     * APK.
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return pm.getDefaultActivityIcon();
        }
        info.applicationInfo.sourceDir = apkPath;
        info.applicationInfo.publicSourceDir = apkPath;
        return info.applicationInfo.loadIcon(pm);
    }

    /**
     * Tells the user which feature needs usage access and opens the usage access settings.
     */
    public static void requestUsageAccess(Context context, String feature) {
        showTip(context, context.getString(R.string.usage_access_tip, feature));
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showTip(Context context, String tip) {
        Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
    }

    /**
     * Asks the launcher to pin a shortcut that sends the action to this app, with "from" 11. On
     * API 26+ this goes through ShortcutManager, below through the INSTALL_SHORTCUT broadcast.
     */
    public static void createShortcut(Context context, int iconResId, String action, String title) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("from", 11);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, action)
                .setShortLabel(title)
                .setIcon(IconCompat.createWithResource(context, iconResId))
                .setIntent(intent)
                .build();
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            ShortcutManagerCompat.requestPinShortcut(context, info, null);
        }
    }

    /**
     * A notification channel (API 26+) whose id and name are the given name.
     */
    public static void createChannel(Context context, String name) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(name, name, NotificationManager.IMPORTANCE_DEFAULT));
    }

    /**
     * The title of the screen's entry in the recent-tasks list (API 21+).
     */
    public static void setTaskTitle(Context context, String title) {
        ((Activity) context).setTaskDescription(new ActivityManager.TaskDescription(title));
    }
}
