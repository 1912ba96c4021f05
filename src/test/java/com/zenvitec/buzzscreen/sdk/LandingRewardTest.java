package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.zenvitec.adhours.locker.activity.LockActivity;
import com.zenvitec.locker.LandingHelperActivity;
import com.zenvitec.locker.LandingOverlayActivity;

import org.junit.Test;

public class LandingRewardTest extends LockerTestBase {
    @Test
    public void landingOpensTheFilledClickUrlInTheOverlayOrBrowserAndCreditsTheLandingPoints() throws Exception {
        activate();
        LockActivity locker = showLocker();

        // a content campaign lands in the overlay page over the lock screen, which stays open
        int overlayPoints = pageTo(locker, 1101).getLandingPointsWithoutActionPoints();
        ((BaseLockerActivity) locker).landing();
        Intent overlay = shadowOf(app).getNextStartedActivity();
        assertEquals(LandingOverlayActivity.class.getName(), overlay.getComponent().getClassName());
        Uri url = Uri.parse(overlay.getStringExtra("url"));
        assertEquals(Integer.toString(overlayPoints), url.getQueryParameter("reward"));
        assertEquals(userId, url.getQueryParameter("unit_device_token"));
        assertTrue(browse(url.toString()).contains(overlayPoints + " points were added"));
        assertEquals(overlayPoints, balance());
        assertFalse(locker.isFinishing());

        // an ad lands in the browser once the user has unlocked the device
        int browserPoints = pageTo(locker, 1001).getLandingPointsWithoutActionPoints();
        ((BaseLockerActivity) locker).landing();
        assertEquals(LandingHelperActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        await("unlock", () -> shadowOf(app).peekNextStartedActivity() != null); // the app dismisses the keyguard
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        browse(browser.getDataString());
        assertEquals(overlayPoints + browserPoints, balance());
        assertEquals(2, adEvents("impression").size()); // each landing is reported with click_type l
        assertEquals("l", adEvents("impression").get(1).getString("click_type"));
    }
}
