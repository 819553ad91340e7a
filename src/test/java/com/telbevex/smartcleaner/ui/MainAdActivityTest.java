package com.telbevex.smartcleaner.ui;

import static com.telbevex.smartcleaner.TestSupport.nextActivity;
import static com.telbevex.smartcleaner.TestSupport.nextActivityName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telbevex.smartcleaner.AppFixtures;
import com.telbevex.smartcleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainAdActivityTest {

    private ActivityController<MainAdActivity> open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainAdActivity.class).putExtra("main_ad_type", type);
        return Robolectric.buildActivity(MainAdActivity.class, intent).setup();
    }

    private static int visibility(MainAdActivity ad, int id) {
        return ad.findViewById(id).getVisibility();
    }

    @Test
    public void typeOneShowsTheLoadedNativeAdAndItsCloseOpensHome() throws Exception {
        MainAdActivity ad = open(1).get();
        ViewGroup container = ad.findViewById(R.id.mainAdContainer);
        AppFixtures.waitUntil(() -> container.getChildCount() == 1);
        assertEquals(View.VISIBLE, visibility(ad, R.id.mainAdLayout));
        ad.findViewById(R.id.mainAdCloseBtn).performClick();
        assertEquals(MainActivity.class.getName(), nextActivityName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void typesTwoAndThreeShowTheirPromotionAndOpenTheirScreen() {
        MainAdActivity applock = open(2).get();
        assertEquals(View.VISIBLE, visibility(applock, R.id.appLockAdLayout));
        assertEquals(View.GONE, visibility(applock, R.id.mainAdLayout));
        assertEquals(View.GONE, visibility(applock, R.id.memoryAdLayout));
        applock.findViewById(R.id.applockLayBtn).performClick();
        Intent lock = nextActivity();
        assertEquals(AppLockActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue(lock.getBooleanExtra("setpwd", false));

        MainAdActivity memory = open(3).get();
        assertEquals(View.VISIBLE, visibility(memory, R.id.memoryAdLayout));
        assertEquals(View.GONE, visibility(memory, R.id.appLockAdLayout));
        memory.findViewById(R.id.memoryLayBtn).performClick();
        Intent boost = nextActivity();
        assertEquals(MemoryCleanActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals(13, boost.getIntExtra("from", 0));
        assertTrue(memory.isFinishing());
    }

    @Test
    public void everyOtherWayOutOpensHome() {
        int[] closes = {R.id.memoryLayClose, R.id.applockLayClose};
        for (int i = 0; i < closes.length; i++) {
            MainAdActivity ad = open(3 - i).get();
            ad.findViewById(closes[i]).performClick();
            assertEquals(MainActivity.class.getName(), nextActivityName());
        }
        MainAdActivity back = open(2).get();
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), nextActivityName());
        // Coming back after leaving the screen closes it as well.
        ActivityController<MainAdActivity> left = open(3);
        left.pause().resume();
        assertEquals(MainActivity.class.getName(), nextActivityName());
        assertTrue(left.get().isFinishing());
    }
}
