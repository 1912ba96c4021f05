package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class LockerRulesTest extends LockerTestBase {
    @Test
    public void onlyRegisteredUsersActivateAndActivatingEndsSnoozeAndTheRebootPause() throws Exception {
        String user = app.getPreference().getUserId();
        app.getPreference().clearUserInfo();
        app.activateLock();
        assertFalse(BuzzScreen.getInstance().isActivated());
        assertNull(shadowOf(app).getNextStartedService());
        app.getPreference().saveUserId(user);

        activate();
        app.deactivateLockUntilReboot();
        setRunning(false);
        BuzzScreen.getInstance().snooze(3600);
        app.activateLock(); // switched on again in the settings
        assertTrue(BuzzScreen.getInstance().isActivated());
        assertFalse(BuzzScreen.getInstance().isSnoozed());
        assertNotNull(shadowOf(app).getNextStartedService());

        // a snooze ends by itself when its time is up
        idle();
        long end = System.currentTimeMillis() + 5000;
        BuzzScreen.getInstance().snooze(5);
        assertNull(screenOff());
        Thread.sleep(end + 1000 - System.currentTimeMillis());
        assertNotNull(screenOff());
    }
}
