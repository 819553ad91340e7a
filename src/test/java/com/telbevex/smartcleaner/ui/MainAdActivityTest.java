/*
 * Robolectric tests for MainAdActivity, which shows one of three layouts chosen by the
 * main_ad_type extra. Type 1 is the SDK native ad, type 2 the app-lock promotion and type 3 the
 * memory promotion. open builds the activity with that extra, and shown encodes which layouts are
 * visible as a three-character string. The tests check each button, the back key and a
 * pause-then-resume, which either open the promoted screen or return to MainActivity. Two tests
 * use SdkTestSupport to reset the ad SDK. One also serves an empty per-unit config from a
 * temporary folder.
 */
package com.telbevex.smartcleaner.ui;

import static com.telbevex.smartcleaner.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.*;

import com.online.sdk.balinter.SdkTestSupport;
import com.online.sdk.server.AdServerStandIn;
import com.telbevex.smartcleaner.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainAdActivityTest {
    /**
     * Holds the config files written by a test; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * setup() takes the activity through create, start and resume, so the type's layout is already
     * chosen on return.
     */
    private static ActivityController<MainAdActivity> open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainAdActivity.class).putExtra("main_ad_type", type);
        return Robolectric.buildActivity(MainAdActivity.class, intent).setup();
    }

    /** Which of the three layouts shows: the SDK ad, the memory one, the app-lock one. */
    private static String shown(MainAdActivity ad) {
        // The order of this array fixes the order of the characters: the SDK ad, then memory, then
        // app lock.
        int[] layouts = {R.id.mainAdLayout, R.id.memoryAdLayout, R.id.appLockAdLayout};
        String shown = "";
        for (int id : layouts) {
            // Visible gives "1" and anything else "0", so only the app-lock layout showing yields
            // "001".
            shown += ad.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return shown;
    }

    @Test
    public void typeOneShowsTheLoadedNativeAdAndItsCloseOpensHome() throws Exception {
        // Clears the SDK's state so a load from an earlier test does not carry over.
        SdkTestSupport.resetSdk();
        MainAdActivity ad = open(1).get();
        ViewGroup container = ad.findViewById(R.id.mainAdContainer);
        // One child in the container means the native ad view was added.
        AppFixtures.waitUntil(() -> container.getChildCount() == 1);
        assertEquals("100", shown(ad));
        ad.findViewById(R.id.mainAdCloseBtn).performClick();
        assertEquals(MainActivity.class.getName(), nextActivityName());
        assertTrue(ad.isFinishing());
    }

    /** Type one whose unit's config holds no ad goes home by itself. */
    @Test
    public void typeOneWithAnEmptyConfigOpensHome() throws Exception {
        SdkTestSupport.resetSdk();
        // The file is named after a unit id and holds an "ads" array with nothing in it.
        Files.write(folder.newFile("YOUR_SLOT_ID_9.json").toPath(), "{\"ads\":[]}".getBytes("UTF-8"));
        // The server SdkTestSupport starts over the folder's root is stopped in finally, so it
        // does not outlive a failed assertion.
        AdServerStandIn server = SdkTestSupport.startServer(RuntimeEnvironment.getApplication(), folder.getRoot());
        try {
            MainAdActivity ad = open(1).get();
            // No ad arrives, so the activity finishes itself; the wait ends once isFinishing is
            // true.
            AppFixtures.waitUntil(ad::isFinishing);
            assertEquals(MainActivity.class.getName(), nextActivityName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void typesTwoAndThreeShowTheirPromotionAndEveryWayOutOpensAScreen() {
        // Type 2 shows only the app-lock layout, and its button opens AppLockActivity with setpwd
        // true.
        MainAdActivity applock = open(2).get();
        assertEquals("001", shown(applock));
        applock.findViewById(R.id.applockLayBtn).performClick();
        Intent lock = nextActivity();
        assertEquals(AppLockActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue(lock.getBooleanExtra("setpwd", false));
        MainAdActivity memory = open(3).get();
        assertEquals("010", shown(memory));
        memory.findViewById(R.id.memoryLayBtn).performClick();
        Intent boost = nextActivity();
        assertEquals(MemoryCleanActivity.class.getName(), boost.getComponent().getClassName());
        // The memory button passes from=13 to MemoryCleanActivity.
        assertEquals(13, boost.getIntExtra("from", 0));

        // Each close button and the back key run on a fresh activity, and each one returns to
        // MainActivity.
        open(3).get().findViewById(R.id.memoryLayClose).performClick();
        assertEquals(MainActivity.class.getName(), nextActivityName());
        open(2).get().findViewById(R.id.applockLayClose).performClick();
        assertEquals(MainActivity.class.getName(), nextActivityName());
        open(2).get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), nextActivityName());
        // Coming back after leaving the screen closes it too.
        ActivityController<MainAdActivity> left = open(3).pause().resume();
        assertEquals(MainActivity.class.getName(), nextActivityName());
        assertTrue(left.get().isFinishing());
    }
}
