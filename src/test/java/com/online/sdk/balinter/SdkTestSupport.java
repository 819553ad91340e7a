package com.online.sdk.balinter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.online.sdk.server.AdServerStandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Shared steps of the SDK's tests: a fresh SDK for each test, the ad server stand-in as the
 * "ad_server" setting, and bounded waiting for the SDK's background and main looper work.
 */
public final class SdkTestSupport {

    /**
     * Robolectric keeps static state between tests, so the SDK's singletons, bound to one test's
     * context, are dropped before and after each test.
     */
    public static void resetSdk() throws Exception {
        for (Class<?> type : new Class<?>[]{AdManager.class, AdStore.class, SyncManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        SdkContext.instance = null;
    }

    /**
     * Starts the stand-in server on the config files of dir and points the SDK at it.
     */
    public static AdServerStandIn startServer(Context context, File dir) throws Exception {
        AdServerStandIn server = AdServerStandIn.start(dir);
        context.getSharedPreferences(PrefUtil.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(ConfigFetcher.KEY_SERVER, server.getUrl()).commit();
        return server;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }
}
