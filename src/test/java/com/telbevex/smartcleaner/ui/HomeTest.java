/*
 * Robolectric tests for MainActivity and the navigation around it. One test clicks each home
 * entry, each drawer item and the settings "about" row, and checks the activity that starts next,
 * using TestSupport's nextActivity helpers. Another recreates the activity, then calls
 * BaseActivity's changeBgColor through reflection with an empty view array. The last toggles the
 * drawer from the title button, stepping the slide by hand, and shows that one back press only
 * shows a toast. It then shows that a second press finishes the activity and exits the process
 * with status 0, an exit it catches with a temporary SecurityManager.
 */
package com.telbevex.smartcleaner.ui;

import static com.telbevex.smartcleaner.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.widget.*;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeEntriesDrawerItemsAndSettingsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // entries and screens are parallel arrays: the view at index i must start the class at the
        // same index.
        int[] entries = {R.id.tv_home_rubbish, R.id.tv_home_memory, R.id.tv_home_cpu, R.id.tv_home_temperature, R.id.tv_home_more};
        Class<?>[] screens = {RubbishCleanActivity.class, MemoryCleanActivity.class, CPUCoolingActivity.class,
                TemperatureActivity.class, MoreActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextActivityName());
        }
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation)).getMenu();
        // Drawer items map the same way to targets. item_applock opens AppLockActivity itself.
        int[] items = {R.id.item_memory_speed, R.id.item_rublish_clean, R.id.item_applock, R.id.item_appmanager, R.id.item_setting};
        Class<?>[] targets = {MemoryCleanActivity.class, RubbishCleanActivity.class, AppLockActivity.class,
                SoftwareManageActivity.class, SettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction with flag 0 runs the item as a tap on it would, including
            // the NavigationView's selection listener.
            menu.performIdentifierAction(items[i], 0);
            assertEquals(targets[i].getName(), nextActivityName());
        }
        // The home item starts no activity; the home entries stay on screen.
        menu.performIdentifierAction(R.id.item_home, 0);
        assertNull(nextActivity());
        assertTrue(main.findViewById(R.id.tv_home_rubbish).isShown());

        // SettingActivity is built on its own here to reach its about row.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.tv_setting_about).performClick();
        assertEquals(AboutActivity.class.getName(), nextActivityName());
    }

    @Test
    public void recreatedHomeKeepsOneHomeFragmentAndAColourChangeWithNoViewsStops() {
        // recreate() destroys and rebuilds the activity; a fragment count of one shows the
        // restored home fragment is not added a second time.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        assertTrue(main.findViewById(R.id.tv_home_rubbish).isShown());

        // Calls BaseActivity's non-public changeBgColor with the ints 0, -1 and 1000 and an empty
        // View array, through reflection.
        ReflectionHelpers.callInstanceMethod(BaseActivity.class, main, "changeBgColor", ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, -1), ClassParameter.from(int.class, 1000), ClassParameter.from(View[].class, new View[0]));
        // Two seconds of looper time cover the call's 1000 value if it is a duration; after that,
        // the animator held in valueAnimator must not be running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(((android.animation.ValueAnimator) ReflectionHelpers.getField(main, "valueAnimator")).isRunning());
    }

    @Test
    public void titleButtonTogglesDrawerAndSecondBackWithinTwoSecondsExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ImageView button = main.findViewById(R.id.iv_actionbar_back);
        // Two passes: the first click opens the drawer and the second closes it.
        for (boolean open : new boolean[] {true, false}) {
            button.performClick();
            // Robolectric draws no frames: step the drawer's slide as frames would.
            for (int i = 0; i < 20; i++) {
                // Twenty steps of 50 ms give the slide one second of frames; computeScroll
                // advances the drawer's scroller each step.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                drawer.computeScroll();
            }
            assertEquals(open, drawer.isDrawerOpen(GravityCompat.START));
            // The button icon follows the drawer: the back arrow while open and the drawer icon
            // while closed.
            assertEquals(open ? R.drawable.ic_back : R.drawable.ic_drawer, shadowOf(button.getDrawable()).getCreatedFromResId());
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only shows the exit_app toast; the activity stays open.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press ends the process: a security manager records that exit instead.
        final int[] exit = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission lets the manager be installed and later replaced without
            // checks failing.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                // Throwing stops the JVM exit from going through once the status is recorded.
                throw new SecurityException("exit");
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } finally {
            // Restored in finally so later tests run under the previous manager even if this call
            // throws.
            System.setSecurityManager(previous);
        }
        // Status 0 shows the process exit was requested, and isFinishing shows finish() ran as
        // well.
        assertEquals(0, exit[0]);
        assertTrue(main.isFinishing());
    }
}
