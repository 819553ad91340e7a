/*
 * Keeps a daemon-style work service running and controls it through one static stop flag: onCreate
 * starts the app-lock monitor, prepares app icons and shows the app's notification, while the
 * inherited callbacks read stopRequested to decide whether work is running and whether the service
 * should stop. stopWork goes through requestStop, which sets the flag and then calls the inherited
 * cancelJobAlarmSub.
 */
package com.telbevex.smartcleaner.service;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.telbevex.smartcleaner.engine.AppLockMonitor;
import com.telbevex.smartcleaner.engine.SelfNotification;
import com.telbevex.smartcleaner.utils.AppIconUtil;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.xdandroid.hellodaemon.AbsWorkService;

public class CleanService extends AbsWorkService {
    /**
     * A static flag shared across instances. It stays false until requestStop() runs.
     */
    public static boolean stopRequested = false;

    /**
     * Static, so it can be called without an instance; once called, both isWorkRunning and
     * shouldStopService report true.
     */
    public static void requestStop() {
        stopRequested = true;
        cancelJobAlarmSub();
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        // Reports the stop flag, which is true only after requestStop() has been called.
        return stopRequested;
    }

    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        return stopRequested;
    }

    @Override
    public void onCreate() {
        AppLockMonitor.getInstance(getApplicationContext()).start();
        AppIconUtil.init(getApplicationContext());
        SelfNotification.getInstance(getApplicationContext()).showNotification();
        return;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        // Sets stopRequested to true through requestStop().
        requestStop();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent, Void alwaysNull) {
        return null;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        LogUtil.logDebug("守护服务开启");
    }

    @Override
    public void onServiceKilled(Intent intent) {
    }
}
