package com.telbevex.smartcleaner.ui;

import static com.telbevex.smartcleaner.TestSupport.nextActivity;
import static com.telbevex.smartcleaner.TestSupport.nextActivityName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.service.CoreService;
import com.telbevex.smartcleaner.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplishActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static final String[] DANGEROUS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Before
    public void platformPermissions() {
        for (String name : DANGEROUS) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
    }

    @Test
    public void launchStartsCoreMakesShortcutOnceAsksPermissionsThenOpensHome() {
        SplishActivity splash = Robolectric.buildActivity(SplishActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        List<String> services = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(i.getComponent().getClassName());
        }
        assertTrue(services.contains(CoreService.class.getName()));
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertEquals(app.getString(R.string.action_short_cut), shortcuts.getPinnedShortcuts().get(0).getIntent().getAction());

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals(MainActivity.class.getName(), nextActivityName());

        // A second launch, everything allowed now: no second shortcut, the home after the delay.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        Robolectric.buildActivity(SplishActivity.class).setup();
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(MainActivity.class.getName(), nextActivityName());
    }

    @Test
    public void refusedStorageWithoutRationaleShowsSettingsDialog() {
        SplishActivity splash = Robolectric.buildActivity(SplishActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.stroageUnavailable), shadowOf(dialog).getTitle().toString());
        assertEquals(null, nextActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        shadowOf(splash).receiveResult(settings.intent, 0, null);
        assertEquals(MainActivity.class.getName(), nextActivityName());
    }

    @Test
    public void anHourAfterTheFirstLaunchOpensTheMainAdScreenWithTypesInTurn() {
        shadowOf(app).grantPermissions(DANGEROUS);
        Robolectric.buildActivity(SplishActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), nextActivityName());

        // An hour after the first launch.
        PrefUtils.putLong(app, "firs_launch", PrefUtils.getLong(app, "firs_launch") - 60 * 60 * 1000);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            Robolectric.buildActivity(SplishActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = nextActivity();
            assertEquals(MainAdActivity.class.getName(), next.getComponent().getClassName());
            types.add(next.getIntExtra("main_ad_type", 0));
        }
        assertEquals(Arrays.asList(1, 1, 3, 1, 1, 2), types);
    }
}
