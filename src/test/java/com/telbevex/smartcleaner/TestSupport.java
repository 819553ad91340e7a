package com.telbevex.smartcleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Small shared steps of the app's tests. */
public final class TestSupport {

    /** The app's singletons outlive a test and keep its context: each test starts without them. */
    public static void resetSingletons(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** The next activity the app started (skipping the ones already read), or null. */
    public static Intent nextActivity() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Delivers a broadcast as the system does, to the receivers the manifest declares. Robolectric's
     * manifest registration does not match "package:" data by scheme, so such an intent goes to each
     * receiver the package manager resolves for it; the others are sent.
     */
    public static void deliver(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getData() == null) {
            app.sendBroadcast(intent);
        } else {
            for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String nextActivityName() {
        Intent next = nextActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
