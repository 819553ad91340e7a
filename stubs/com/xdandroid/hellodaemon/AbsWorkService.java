// Stand-in for the keep-alive library's work service base: a plain sticky Service that runs the
// subclass's hooks when it is started. Each start asks a (should stop?): if so the work is stopped
// (c) and the service stops; otherwise the work is started (b) unless d says it is already running.
package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AbsWorkService extends Service {

    /**
     * The started instance, so that b() can stop it.
     */
    private static AbsWorkService sService;

    /**
     * Whether the service should stop instead of working.
     */
    public abstract Boolean a(Intent intent, int flags, int startId);

    /**
     * Starts the work.
     */
    public abstract void b(Intent intent, int flags, int startId);

    /**
     * Stops the work.
     */
    public abstract void c(Intent intent, int flags, int startId);

    /**
     * Whether the work is already running.
     */
    public abstract Boolean d(Intent intent, int flags, int startId);

    /**
     * The binder for onBind.
     */
    public abstract IBinder a(Intent intent, Void alwaysNull);

    /**
     * Called when the task that started the service is removed.
     */
    public abstract void a(Intent rootIntent);

    /**
     * Stops the started work service, if there is one.
     */
    public static void b() {
        if (sService != null) {
            sService.stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sService = this;
        Boolean shouldStop = a(intent, flags, startId);
        if (shouldStop != null && shouldStop) {
            c(intent, flags, startId);
            stopSelf();
        } else {
            Boolean running = d(intent, flags, startId);
            if (running == null || !running) {
                b(intent, flags, startId);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return a(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        a(rootIntent);
    }

    @Override
    public void onDestroy() {
        if (sService == this) {
            sService = null;
        }
        super.onDestroy();
    }
}
