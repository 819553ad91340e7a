/*
 * Robolectric tests for MoreActivity, the screen with a page ad, an app-lock entry and shortcut
 * icons. The first test waits for the SDK's ad to load and opens app lock from its icon. It then
 * dismisses the guide and checks that a new instance keeps it hidden, which shows the choice is
 * stored. The second test has SdkTestSupport serve an empty config for the page's ad unit and
 * expects the empty text instead of the scroll view. The third long-presses two icons, confirms
 * each dialog and resolves the pinned shortcuts' intents to the activities they open.
 */
package com.telbevex.smartcleaner.ui;

import static com.telbevex.smartcleaner.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.os.Looper;
import android.view.*;

import com.online.sdk.balinter.SdkTestSupport;
import com.online.sdk.server.AdServerStandIn;
import com.telbevex.smartcleaner.*;
import com.telbevex.smartcleaner.engine.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The Robolectric application, used for the SDK server, the shortcut manager and resolving
     * intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsThePageAdOpensTheLockAndHidesTheGuideForGood() throws Exception {
        // Resets the SDK so this test's ad load starts from nothing.
        SdkTestSupport.resetSdk();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ViewGroup ads = more.findViewById(R.id.more_adContainer);
        AppFixtures.waitUntil(() -> ads.getChildCount() == 1);
        // Once the ad is in, the content shows and the loading layout is gone.
        assertEquals(View.VISIBLE, more.findViewById(R.id.more_scrollView).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.more_loadingLayout).getVisibility());

        more.findViewById(R.id.iv_applock_short).performClick();
        Intent lock = nextActivity();
        assertEquals(AppLockActivity.class.getName(), lock.getComponent().getClassName());
        // The app-lock icon opens AppLockActivity with applock_mainenter set to true.
        assertTrue(lock.getBooleanExtra("applock_mainenter", false));

        assertEquals(View.VISIBLE, more.findViewById(R.id.ll_more_gitview).getVisibility());
        more.findViewById(R.id.tv_applock_okbtn).performClick();
        assertEquals(View.GONE, more.findViewById(R.id.ll_more_gitview).getVisibility());
        // A second, separate instance keeps the guide hidden, so tapping OK stored the choice and
        // did not just hide a view.
        MoreActivity again = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.ll_more_gitview).getVisibility());
    }

    /** A unit whose config holds no ad: the spinner goes and the empty text shows. */
    @Test
    public void anEmptyConfigForItsUnitShowsTheEmptyText() throws Exception {
        SdkTestSupport.resetSdk();
        // An "ads" array with nothing in it, written under the unit's file name in the temporary
        // folder.
        Files.write(folder.newFile("YOUR_SLOT_ID_7.json").toPath(), "{\"ads\":[]}".getBytes("UTF-8"));
        AdServerStandIn server = SdkTestSupport.startServer(app, folder.getRoot());
        try {
            MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
            AppFixtures.waitUntil(() -> more.findViewById(R.id.more_nullText).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, more.findViewById(R.id.more_progress).getVisibility());
            assertEquals(View.GONE, more.findViewById(R.id.more_scrollView).getVisibility());
        } finally {
            // Stopped in finally, so a failed wait does not leave the server running.
            server.stop();
        }
    }

    @Test
    public void longPressMakesShortcutsThatOpenWhatTheyName() throws Exception {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // Each icon's long press shows a dialog. Its positive button pins the shortcut, and idling
        // runs the work that button posts.
        for (int id : new int[] {R.id.iv_flashlight_short, R.id.iv_applock_short}) {
            more.findViewById(id).performLongClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Map<String, Intent> shortcuts = new HashMap<>();
        // Keys the pinned shortcuts by intent action; two shortcuts with the same action would
        // leave only the last.
        for (ShortcutInfo shortcut : app.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            shortcuts.put(shortcut.getIntent().getAction(), shortcut.getIntent());
        }
        Intent applock = shortcuts.get(app.getString(R.string.action_more_short_cut_applock));
        // The app-lock shortcut's intent must resolve to AppLockActivity.
        assertEquals(AppLockActivity.class.getName(), app.getPackageManager().resolveActivity(applock, 0).activityInfo.name);
        Intent flashlight = shortcuts.get(app.getString(R.string.action_more_short_cut));
        // The flashlight shortcut resolves to TransparentActivity.
        String target = app.getPackageManager().resolveActivity(flashlight, 0).activityInfo.name;
        assertEquals(TransparentActivity.class.getName(), target);
    }
}
