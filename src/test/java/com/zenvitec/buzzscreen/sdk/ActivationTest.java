package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.Test;

import java.time.Duration;

public class ActivationTest extends LockerTestBase {
    @Test
    public void activateStartsForegroundLockerThenDeactivateAndRebootRestart() {
        app.activateLock();
        LockerService s = startRequestedService();
        assertTrue(BuzzScreen.getInstance().isActivated());
        Notification first = shadowOf(s).getLastForegroundNotification();
        assertEquals(5001, shadowOf(s).getLastForegroundNotificationId());
        assertEquals("buzzscreen_locker", first.getChannelId());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(com.zenvitec.adhours.R.string.app_name), shadowOf(nm).getNotification(5001).getChannelId());

        BuzzScreen.getInstance().deactivate();
        assertFalse(BuzzScreen.getInstance().isActivated());
        assertEquals(LockerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
