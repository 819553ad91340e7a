/*
 * Checks three ways of toggling the torch: the More screen button, the ongoing notification's
 * button through TransparentActivity, and the com.action.flashlight broadcast. Two shadows make
 * camera2 work under Robolectric: one gives a capture session created without a handler the
 * caller's looper, and the other records the repeating request so the flash mode can be read. The
 * @Before step resets singletons, adds camera 0, grants the camera permission and starts
 * CleanService, which posts notification 10; the tests inspect that notification's inflated view.
 */
package com.telbevex.smartcleaner.engine;

import static com.telbevex.smartcleaner.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.hardware.camera2.*;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.widget.*;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.service.CleanService;
import com.telbevex.smartcleaner.ui.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FlashControllerTest.TorchDevice.class, FlashControllerTest.TorchSession.class})
public class FlashControllerTest {
    /** As on a device, a session created without a handler calls back on the caller's looper. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class TorchDevice extends ShadowCameraDeviceImpl {
        @Implementation
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler) throws CameraAccessException {
            // The session callbacks then run when the test idles the main looper.
            super.createCaptureSession(outputs, callback, handler == null ? new Handler(Looper.myLooper()) : handler);
        }
    }

    /** Keeps the request the torch's capture session repeats. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class TorchSession extends ShadowCameraCaptureSessionImpl {
        /**
         * Static so the test can read it without the shadow instance; each new request overwrites
         * it, and it is not cleared between tests.
         */
        static CaptureRequest repeating;

        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            // Only the latest request is kept, and the caller receives 1 as the sequence id.
            repeating = request;
            return 1;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent startedByApp;

    @Before
    public void startCleanServiceWhichShowsTheOngoingNotification() throws Exception {
        resetSingletons(FlashController.class, SelfNotification.class);
        // torchOn is a static flag, so it is cleared by hand alongside the singletons.
        FlashController.torchOn = false;
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Read before the test starts CleanService itself, so this is the service the application
        // started on its own.
        startedByApp = shadowOf(app).getNextStartedService();
        Robolectric.buildService(CleanService.class, new Intent(app, CleanService.class)).create().startCommand(0, 1);
    }

    private View notificationView() {
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10);
        // The notification must be ongoing; its RemoteViews are then inflated into a real view so
        // they can be inspected.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private int flashlightIcon() {
        ImageView icon = notificationView().findViewById(R.id.iv_notifi_flashlight);
        // Returns the resource id the icon's drawable was created from, either flashlight_close or
        // flashlight_open.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void appStartsCleanServiceAndMoreButtonNotificationButtonAndBroadcastEachToggleTheTorch() {
        assertEquals(CleanService.class.getName(), startedByApp.getComponent().getClassName());
        assertEquals(R.drawable.flashlight_close, flashlightIcon());
        Robolectric.buildActivity(MoreActivity.class).setup().get().findViewById(R.id.iv_flashlight_short).performClick();
        assertTrue(FlashController.torchOn);
        // torchOn flips at once, but the repeating torch request is only set once the session
        // callbacks run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CameraMetadata.FLASH_MODE_TORCH, (int) TorchSession.repeating.get(CaptureRequest.FLASH_MODE));
        assertEquals(R.drawable.flashlight_open, flashlightIcon());

        Intent fromNotification = new Intent(app, TransparentActivity.class).putExtra("from", 11);
        // Opened with from = 11, the activity toggles the torch off and finishes during setup.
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
        // buttons[i] must open targets[i], and each click must carry from = 11, the same value
        // that makes TransparentActivity toggle the torch.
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
