package com.telbevex.smartcleaner.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telbevex.smartcleaner.model.ApplockInfo;
import com.telbevex.smartcleaner.storage.AppLockStore;
import com.telbevex.smartcleaner.ui.AppLockActivity;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PrefUtils;

/**
 * Checks the foreground app every CHECK_INTERVAL ms while the app lock switch is on. When a locked
 * app comes to the foreground and was not unlocked since the screen was last unlocked, it opens
 * the lock screen for it.
 */
public class AppLockMonitor {
    private static final long CHECK_INTERVAL = 500L;
    private static AppLockMonitor instance;
    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean started = false;
    /**
     * The foreground package at the last check. An app is checked only when it comes to the
     * foreground, so the lock screen opens once and not on every check.
     */
    private String lastPackage = "";

    private AppLockMonitor(Context context) {
        this.context = context;
    }

    public static AppLockMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLockMonitor.class) {
                if (instance == null) {
                    instance = new AppLockMonitor(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Starting again while running only forgets the last foreground app, so that after a screen
     * unlock the app in front is checked again.
     */
    public void start() {
        lastPackage = "";
        if (started) {
            return;
        }
        started = true;
        handler.post(checkTask);
    }

    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            try {
                String topPackage = "";
                if (PrefUtils.getBoolean(context, "applock_switch", true)) {
                    topPackage = ForegroundAppDetector.getInstance(context).getForegroundPackage();
                    if (!TextUtils.isEmpty(topPackage) && !topPackage.equals(lastPackage)) {
                        ApplockInfo info = AppLockStore.getInstance(context).findByPackage(topPackage);
                        if (info != null && !info.isLockState()) {
                            openLockScreen(topPackage);
                        }
                    }
                }
                lastPackage = topPackage;
            } catch (Exception e) {
                LogUtil.logException(e);
            }
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    private void openLockScreen(String packageName) {
        LogUtil.logDebug("lock " + packageName);
        Intent intent = new Intent(context, AppLockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("applock_topname", packageName);
        intent.putExtra("applock_lockstate", true);
        intent.putExtra("setpwd", false);
        context.startActivity(intent);
    }
}
