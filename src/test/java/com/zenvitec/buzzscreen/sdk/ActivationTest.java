package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenvitec.adhours.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class ActivationTest extends LockerTestBase {
    @Test
    public void activationRunsTheForegroundLockerUntilDeactivatedAndBootRestartsIt() {
        app.activateLock();
        LockerService service = startRequestedService();
        assertEquals(5001, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("buzzscreen_locker", shadowOf(service).getLastForegroundNotification().getChannelId());
        // 1 s later the app's own notification replaces the SDK's default one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(R.layout.notification_view, shadowOf(nm).getNotification(5001).contentView.getLayoutId());

        // "until reboot" in the settings: the service stops; a boot restarts it only once the device really rebooted
        app.deactivateLockUntilReboot();
        assertEquals(LockerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        setRunning(false);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNull(shadowOf(app).getNextStartedService());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5)); // uptime no longer matches: a new boot time
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        startRequestedService();
        assertTrue(BuzzScreen.getInstance().isActivated());

        // deactivated (as on logout) stays off after a boot
        BuzzScreen.getInstance().deactivate();
        assertFalse(BuzzScreen.getInstance().isActivated());
        assertEquals(LockerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        setRunning(false);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
