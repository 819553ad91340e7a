/*
 * Robolectric tests for the app-lock list screen and the app-lock settings screen.
 * installLaunchable registers a package with a launcher activity so the list's scan can find it,
 * and openList builds a fresh AppLockListActivity and polls the main looper until both rows
 * appear. The first test locks one app and checks both the row text and the AppLockStore entry. It
 * then reopens the list with applock_usagestate set and checks that the stored state comes back
 * and that unlocking removes the entry. The second test drives SettingApplock through its on/off
 * switch, its password-type dialog and its change-password button, and ends in AppLockActivity's
 * numeric view.
 */
package com.telbevex.smartcleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telbevex.smartcleaner.AppFixtures;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.TestSupport;
import com.telbevex.smartcleaner.engine.AppScanner;
import com.telbevex.smartcleaner.storage.AppLockStore;
import com.telbevex.smartcleaner.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLockListActivityTest {
    /**
     * The Robolectric application; its package manager and preferences are shared by every helper
     * and step of a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Installs the package through AppFixtures, then gives it an activity named package + ".Main"
     * with a MAIN/LAUNCHER filter, so a query for launcher activities resolves it;
     * "com.example.bank" gets the component "com.example.bank.Main".
     */
    private void installLaunchable(String packageName, String label) {
        AppFixtures.install(packageName, label, false, 0);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity is registered first, so the intent filter on the next line is attached to a
        // component the shadow package manager already knows.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Opens the list as in a new process and waits for the scan to show both apps. */
    private RecyclerView openList() throws Exception {
        // Clearing the AppScanner singleton means each call scans the installed apps again rather
        // than reusing an earlier scanner.
        TestSupport.resetSingletons(AppScanner.class);
        RecyclerView list = Robolectric.buildActivity(AppLockListActivity.class).setup().get().findViewById(R.id.recycle_view_applock);
        // The scan finishes off the main thread. Each round runs 50 ms of looper time and sleeps
        // 20 ms of real time, so posted results can arrive. The loop stops at two rows or after
        // 100 rounds, which is about 2 s of real time.
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Exactly the two installed apps are expected; this fails if the polling ran out first.
        assertEquals(2, list.getChildCount());
        return list;
    }

    /**
     * Only attached children are searched, which is enough for a two-row list; an unknown label
     * fails the test with the label in the message.
     */
    private static View row(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.app_name_lock).equals(label)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(label + " not listed");
    }

    /**
     * Assumes the id names a TextView inside the row; any other view type throws
     * ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void switchesLockAppsInTheStoreAndTheStateSurvivesARestart() throws Exception {
        installLaunchable("com.example.bank", "Bank");
        installLaunchable("com.example.notes", "Notes");
        RecyclerView list = openList();
        // On the first open, with applock_usagestate not yet set, the screen starts the
        // usage-access settings screen.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, TestSupport.nextActivity().getAction());
        assertEquals("Unlocked", text(row(list, "Bank"), R.id.app_lock_state));
        // A click on the switch both changes the row text and adds the package to AppLockStore.
        row(list, "Bank").findViewById(R.id.disable_switch).performClick();
        assertEquals("Locked", text(row(list, "Bank"), R.id.app_lock_state));
        assertNotNull(AppLockStore.getInstance(app).findByPackage("com.example.bank"));

        // With this flag true, the reopened list starts no settings activity.
        PrefUtils.putBoolean(app, "applock_usagestate", true);
        // openList resets only AppScanner, so the lock read back for Bank comes from AppLockStore.
        list = openList();
        assertNull(TestSupport.nextActivity());
        assertEquals("Locked", text(row(list, "Bank"), R.id.app_lock_state));
        assertEquals("Unlocked", text(row(list, "Notes"), R.id.app_lock_state));
        // Clicking a locked app's switch reverses both effects: the text goes back to Unlocked and
        // the store entry goes away.
        row(list, "Bank").findViewById(R.id.disable_switch).performClick();
        assertEquals("Unlocked", text(row(list, "Bank"), R.id.app_lock_state));
        assertNull(AppLockStore.getInstance(app).findByPackage("com.example.bank"));
    }

    @Test
    public void settingsTurnTheLockOffAndChangeThePasswordToANumericOne() {
        SettingApplock settings = Robolectric.buildActivity(SettingApplock.class).setup().get();
        View lockSwitch = settings.findViewById(R.id.tv_applock_switch);
        // The switch state is read from the resource id its background drawable was created from:
        // switch_on before the click, switch_off after it.
        assertEquals(R.drawable.switch_on, shadowOf(lockSwitch.getBackground()).getCreatedFromResId());
        lockSwitch.performClick();
        // The read defaults to true, so false here can only come from a stored write.
        assertFalse(PrefUtils.getBoolean(app, "applock_switch", true));
        assertEquals(R.drawable.switch_off, shadowOf(lockSwitch.getBackground()).getCreatedFromResId());

        // Runs the tasks posted by the switch click before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.tv_select_pwdtype).performClick();
        AlertDialog types = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Item index 1 is the second choice; choosing it stores 1 under applock_pwd_type and
        // dismisses the dialog.
        shadowOf(types).clickOnItem(1);
        assertEquals(1, PrefUtils.getInt(app, "applock_pwd_type", 0));
        assertFalse(types.isShowing());

        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.tv_change_pwd).performClick();
        // The captured intent carries setpwd=true, and it is then used to start AppLockActivity
        // directly.
        Intent change = TestSupport.nextActivity();
        assertTrue(change.getBooleanExtra("setpwd", false));
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class, change).setup().get();
        // With password type 1 saved, the lock screen shows its number-pad layout.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.ll_num_lock_view).getVisibility());
    }
}
