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
     * A static flag shared across instances. It stays false until start() runs.
     */
    public static boolean running = false;

    public static void start() {
        running = true;
        cancelJobAlarmSub();
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        // Reports the running flag, which is true only after start() has been called.
        return running;
    }

    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        return running;
    }

    @Override
    public void onCreate() {
        // Runs on every service creation. It starts the lock monitor and shows the notification
        // again if the service is recreated.
        AppLockMonitor appLockMonitor = AppLockMonitor.getInstance(getApplicationContext());
        appLockMonitor.start();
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
        // Sets running to true through start().
        start();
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
