package com.telbevex.smartcleaner.engine;

import static com.telbevex.smartcleaner.TestSupport.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.TestSupport;
import com.telbevex.smartcleaner.service.CleanService;
import com.telbevex.smartcleaner.ui.MemoryCleanActivity;
import com.telbevex.smartcleaner.ui.MoreActivity;
import com.telbevex.smartcleaner.ui.RubbishCleanActivity;
import com.telbevex.smartcleaner.ui.TransparentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class FlashControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons(FlashController.class, SelfNotification.class);
        FlashController.torchOn = false;
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The keep-alive service shows the ongoing notification.
        Robolectric.buildService(CleanService.class).create();
    }

    private View notificationView() {
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private int flashlightIcon() {
        ImageView icon = notificationView().findViewById(R.id.iv_notifi_flashlight);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachOfTheThreeStartsTogglesTheTorchAndTheNotificationIcon() {
        assertEquals(R.drawable.flashlight_close, flashlightIcon());
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.iv_flashlight_short).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FlashController.torchOn);
        assertEquals(R.drawable.flashlight_open, flashlightIcon());

        Intent fromNotification = new Intent(app, TransparentActivity.class).putExtra("from", 11);
        assertTrue(Robolectric.buildActivity(TransparentActivity.class, fromNotification).setup().get().isFinishing());
        assertFalse(FlashController.torchOn);
        assertEquals(R.drawable.flashlight_close, flashlightIcon());

        app.sendBroadcast(new Intent("com.action.flashlight"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FlashController.torchOn);
        assertEquals(R.drawable.flashlight_open, flashlightIcon());
    }

    @Test
    public void notificationButtonsOpenTheirTargetsFromTheNotification() {
        int[] buttons = {R.id.ll_notifi_flashlight, R.id.ll_notifi_memoryspeed, R.id.ll_notifi_rubbishclean};
        Class<?>[] targets = {TransparentActivity.class, MemoryCleanActivity.class, RubbishCleanActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            notificationView().findViewById(buttons[i]).performClick();
            Intent started = nextActivity();
            assertEquals(targets[i].getName(), started.getComponent().getClassName());
            assertEquals(11, started.getIntExtra("from", 0));
        }
    }
}
