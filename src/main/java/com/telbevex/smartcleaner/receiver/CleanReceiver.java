/*
 * Reacts to system and app broadcasts by action: screen unlock resets lock state, restarts the
 * app-lock monitor, counts unlocks and checks clean reminders; the flashlight action toggles the
 * flash; a package install clears the scanner's user apps and checks the new package's files; a
 * package removal opens the uninstall page and drops the app from the software list. Each branch
 * compares the action string in turn, and boot completion is matched but does nothing. Install and
 * removal events for this app's own package are skipped.
 */
package com.telbevex.smartcleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.telbevex.smartcleaner.engine.AppLockMonitor;
import com.telbevex.smartcleaner.engine.InstalledAppScanner;
import com.telbevex.smartcleaner.engine.CleanReminderScheduler;
import com.telbevex.smartcleaner.engine.FlashController;
import com.telbevex.smartcleaner.storage.AppLockStore;
import com.telbevex.smartcleaner.fragment.SoftwareManageFragment;
import com.telbevex.smartcleaner.ui.UninstallActivity;
import com.telbevex.smartcleaner.utils.CleanConstants;
import com.telbevex.smartcleaner.utils.EventTracker;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PackageUtil;
import com.telbevex.smartcleaner.utils.PrefUtils;

import java.util.List;

public class CleanReceiver extends BroadcastReceiver {

    public CleanReceiver() {
    }

    /**
     * Reads the package's file list and, for each row of CleanConstants.CATEGORY_PACKAGES, appends
     * that row's index once if any of its entry names is in the list; matches in rows 0 and 3 give
     * "0_3". A null or empty list leaves the key empty, and any exception is logged rather than
     * thrown.
     */
    private void buildCategoryKey(Context context, String packName) {
        try {
            List<String> files = PackageUtil.getPackageFiles(context, packName);
            StringBuilder keyBuilder = new StringBuilder();

            if (files != null && files.size() > 0) {
                for (int i = 0; i < CleanConstants.CATEGORY_PACKAGES.length; i++) {
                    String[] entryNames = CleanConstants.CATEGORY_PACKAGES[i];
                    for (String entryName : entryNames) {
                        if (files.contains(entryName)) {
                            if (keyBuilder.length() == 0) {
                                keyBuilder.append(i);
                            } else {
                                keyBuilder.append("_").append(i);
                            }

                            // Stops at the first match so one row's index is appended only once.
                            break;
                        }
                    }
                }
            }

            // The built key is not used
            keyBuilder.length();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void openUninstallPage(Context context, String packName) {
        try {
            // 忽略系统应用
            boolean isSystemApp = PackageUtil.isSystemApp(context, packName);
            if (!isSystemApp) {
                Intent uninstallIntent = new Intent(context, UninstallActivity.class);

                // A receiver context has no activity task, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK empties that task first.
                uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                uninstallIntent.putExtra("uninstall_pname", packName);
                context.startActivity(uninstallIntent);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(Intent.ACTION_USER_PRESENT)) {

            LogUtil.logDebug("解锁广播");

            AppLockStore appStore = AppLockStore.getInstance(context);

            appStore.resetState(1);

            AppLockMonitor appLockMonitor = AppLockMonitor.getInstance(context);

            appLockMonitor.start();

            int openScreenCount =  PrefUtils.getInt(context, "open_screen_count", 0);

            // A stored count of 4 becomes 5; with the default of 0 the first unlock stores 1.
            openScreenCount++;

            PrefUtils.putInt(context, "open_screen_count", openScreenCount);

            CleanReminderScheduler.getInstance(context).checkReminders();
        } else if (action.equals("com.action.flashlight")) {
            // SDK_INT above LOLLIPOP (API 22 and up) uses the instance switchFlash; API 21 and
            // below use the static toggleFlash.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                FlashController.getInstance(context).switchFlash();
            } else {
                FlashController.toggleFlash(context);
            }

            EventTracker.getInstance(context).trackEvent("bm_noti_falshlight_click");
        }
        else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            //获取当前添加的包的信息
            Uri data = intent.getData();
            // For package broadcasts the data URI has the form package:<name>, so the
            // scheme-specific part is the package name.
            String packName = data.getSchemeSpecificPart();
            LogUtil.logDebug("install pname " + packName);

            // Installing or updating this app itself triggers none of the work below.
            if (!packName.equals(context.getPackageName())) {
                InstalledAppScanner.getInstance(context).clearUserApps();

                buildCategoryKey(context, packName);
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            try {
                Uri data = intent.getData();
                String uninstallPname = data.getSchemeSpecificPart();

                LogUtil.logDebug("uninstallPname  " + uninstallPname);

                // This app's own removal and the removal half of an update (EXTRA_REPLACING) are
                // ignored. Only other packages' uninstalls open the uninstall page and get recorded.
                if (!uninstallPname.equals(context.getPackageName()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    openUninstallPage(context, uninstallPname);
                    SoftwareManageFragment.removeUninstalledApp(uninstallPname);
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
        }
    }
}
