// Stand-in for the keep-alive library's work service base: a plain sticky Service that runs the
// subclass's hooks when it is started. Each start asks shouldStopService: if so the work is stopped
// and the service stops; otherwise the work is started unless isWorkRunning says it already runs.
package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AbsWorkService extends Service {

    /**
     * The started instance, so that cancelJobAlarmSub() can stop it.
     */
    private static AbsWorkService sService;

    /**
     * Whether the service should stop instead of working.
     */
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    /**
     * Starts the work.
     */
    public abstract void startWork(Intent intent, int flags, int startId);

    /**
     * Stops the work.
     */
    public abstract void stopWork(Intent intent, int flags, int startId);

    /**
     * Whether the work is already running.
     */
    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    /**
     * The binder for onBind.
     */
    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    /**
     * Called when the task that started the service is removed.
     */
    public abstract void onServiceKilled(Intent rootIntent);

    /**
     * Stops the started work service, if there is one.
     */
    public static void cancelJobAlarmSub() {
        if (sService != null) {
            sService.stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sService = this;
        Boolean shouldStop = shouldStopService(intent, flags, startId);
        if (shouldStop != null && shouldStop) {
            stopWork(intent, flags, startId);
            stopSelf();
        } else {
            Boolean running = isWorkRunning(intent, flags, startId);
            if (running == null || !running) {
                startWork(intent, flags, startId);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return onBind(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onServiceKilled(rootIntent);
    }

    @Override
    public void onDestroy() {
        if (sService == this) {
            sService = null;
        }
        super.onDestroy();
    }
}
