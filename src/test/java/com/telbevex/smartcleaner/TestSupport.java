package com.telbevex.smartcleaner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

    public static String nextActivityName() {
        Intent next = nextActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
