package com.telbevex.smartcleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;

import com.telbevex.smartcleaner.TestSupport;
import com.telbevex.smartcleaner.engine.SelfNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartsCleanServiceWhichShowsTheNotificationAndCoreServiceBinds() throws Exception {
        TestSupport.resetSingletons(SelfNotification.class);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CleanService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(CleanService.class, started).create().startCommand(0, 1);
        assertTrue(CleanService.running);
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10) != null);

        Intent core = new Intent(app, CoreService.class);
        CoreService service = Robolectric.buildService(CoreService.class, core).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(core, 0, 1));
        assertSame(service, ((CoreService.LocalBinder) service.onBind(core)).getService());
    }
}
