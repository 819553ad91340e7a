/*
 * Runs the splash screen under Robolectric. Before each test, three permissions are declared
 * dangerous so that the splash has to request them. `launchAndAnswer` builds the splash and checks
 * that request. It takes the system request screen off the started-activity queue, then answers
 * every permission with one result. The three tests cover a granted launch, a refusal that leads
 * through the settings dialog, and repeated launches an hour after the first.
 */
package com.telbevex.smartcleaner.ui;

import static android.Manifest.permission.*;
import static com.telbevex.smartcleaner.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.service.CoreService;
import com.telbevex.smartcleaner.utils.PrefUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SplishActivityTest {
    /**
     * Element by element this must equal the order the splash requests in, because
     * `launchAndAnswer` compares the two lists in order.
     */
    private static final String[] DANGEROUS = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void platformDefinesDangerousPermissions() {
        for (String name : DANGEROUS) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            // At dangerous protection level these become runtime permissions that are denied until
            // granted, which is why the first launch has to request them.
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
    }

    /** Launches the splash and answers its permission request with the given result for each. */
    private SplishActivity launchAndAnswer(int result) {
        SplishActivity splash = Robolectric.buildActivity(SplishActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Arrays.asList(DANGEROUS), Arrays.asList(request.requestedPermissions));
        // Requesting permissions starts the platform's request activity. Taking that intent off
        // the queue here means the next started activity read by a test is the splash's own next
        // screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        int[] results = new int[DANGEROUS.length];
        Arrays.fill(results, result);
        // Robolectric does not answer the request itself, so the callback is invoked directly with
        // the request's own code and permissions.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return splash;
    }

    @Test
    public void launchStartsCoreMakesShortcutOnceAsksPermissionsThenOpensHome() {
        // 0 is PackageManager.PERMISSION_GRANTED for all three permissions.
        SplishActivity splash = launchAndAnswer(0);
        assertEquals("V1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(MainActivity.class.getName(), nextActivityName());
        assertTrue(splash.isFinishing());
        shadowOf(app).getNextStartedService(); // CleanService, started by the app
        // Started services come off the queue first in, first out, so after one entry is skipped
        // this reads the next.
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        assertEquals(app.getString(R.string.action_short_cut), shortcuts.getPinnedShortcuts().get(0).getIntent().getAction());

        // Everything allowed now: no request, no second shortcut, the home after the delay.
        shadowOf(app).grantPermissions(DANGEROUS);
        // Once everything is granted, a second launch makes no request and leaves exactly one
        // pinned shortcut.
        assertNull(shadowOf(Robolectric.buildActivity(SplishActivity.class).setup().get()).getLastRequestedPermission());
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        // The move to the home screen is delayed on the main looper, so one second of looper time
        // must pass before it is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), nextActivityName());
    }

    @Test
    public void refusedStorageWithoutRationaleShowsSettingsDialog() {
        // -1 is PackageManager.PERMISSION_DENIED for all three permissions.
        SplishActivity splash = launchAndAnswer(-1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.stroageUnavailable), shadowOf(dialog).getTitle().toString());
        // While the dialog is up, no screen has been started.
        assertNull(nextActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings screen is started for a result, and the test returns that result through
        // `receiveResult`.
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Result code 0 is RESULT_CANCELED with no data, yet the splash still opens MainActivity
        // and finishes.
        shadowOf(splash).receiveResult(settings, 0, null);
        assertEquals(MainActivity.class.getName(), nextActivityName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anHourAfterTheFirstLaunchOpensTheMainAdScreenWithTypesInTurn() {
        shadowOf(app).grantPermissions(DANGEROUS);
        Robolectric.buildActivity(SplishActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), nextActivityName());
        // Moves the stored first-launch time back by 3,600,000 ms, one hour, so the launches below
        // count as an hour after the first.
        PrefUtils.putLong(app, "firs_launch", PrefUtils.getLong(app, "firs_launch") - 60 * 60 * 1000);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            Robolectric.buildActivity(SplishActivity.class).setup();
            // Each launch needs its one second of looper time before its started screen can be
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = nextActivity();
            assertEquals(MainAdActivity.class.getName(), next.getComponent().getClassName());
            types.add(next.getIntExtra("main_ad_type", 0));
        }
        // Six launches, one after another, give the types 1, 1, 3, 1, 1, 2 in turn.
        assertEquals(Arrays.asList(1, 1, 3, 1, 1, 2), types);
    }
}
