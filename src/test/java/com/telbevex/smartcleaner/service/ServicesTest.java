package com.telbevex.smartcleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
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

    @Test
    public void theAppStartsCleanServiceWhichShowsTheOngoingNotification() throws Exception {
        TestSupport.resetSingletons(SelfNotification.class);
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CleanService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(CleanService.class, started).create().startCommand(0, 1);
        Notification ongoing = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10);
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }
}
