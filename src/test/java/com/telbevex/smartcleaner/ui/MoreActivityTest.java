package com.telbevex.smartcleaner.ui;

import static com.telbevex.smartcleaner.TestSupport.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.telbevex.smartcleaner.AppFixtures;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.TestSupport;
import com.telbevex.smartcleaner.engine.FlashController;
import com.telbevex.smartcleaner.engine.SelfNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsThePageAdOpensTheLockAndHidesTheGuideForGood() throws Exception {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ViewGroup ads = more.findViewById(R.id.more_adContainer);
        AppFixtures.waitUntil(() -> ads.getChildCount() == 1);
        assertEquals(View.VISIBLE, more.findViewById(R.id.more_scrollView).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.more_loadingLayout).getVisibility());

        more.findViewById(R.id.iv_applock_short).performClick();
        Intent lock = nextActivity();
        assertEquals(AppLockActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue(lock.getBooleanExtra("applock_mainenter", false));

        assertEquals(View.VISIBLE, more.findViewById(R.id.ll_more_gitview).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        more.findViewById(R.id.tv_applock_okbtn).performClick();
        assertEquals(View.GONE, more.findViewById(R.id.ll_more_gitview).getVisibility());
        MoreActivity again = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.ll_more_gitview).getVisibility());
    }

    @Test
    public void longPressCreatesShortcutsThatOpenWhatTheyName() throws Exception {
        TestSupport.resetSingletons(FlashController.class, SelfNotification.class);
        FlashController.torchOn = false;
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        for (int id : new int[] {R.id.iv_flashlight_short, R.id.iv_applock_short}) {
            more.findViewById(id).performLongClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Map<String, String> opens = new HashMap<>();
        Intent flashlight = null;
        for (ShortcutInfo shortcut : app.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            Intent intent = shortcut.getIntent();
            opens.put(intent.getAction(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            if (intent.getAction().equals(app.getString(R.string.action_more_short_cut))) {
                flashlight = intent;
            }
        }
        assertEquals(TransparentActivity.class.getName(), opens.get(app.getString(R.string.action_more_short_cut)));
        assertEquals(AppLockActivity.class.getName(), opens.get(app.getString(R.string.action_more_short_cut_applock)));
        Robolectric.buildActivity(TransparentActivity.class, flashlight.setClassName(app, TransparentActivity.class.getName())).setup();
        assertTrue(FlashController.torchOn);
    }
}
