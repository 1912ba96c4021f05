package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.zenvitec.adhours.locker.activity.LockActivity;
import com.zenvitec.locker.LandingHelperActivity;
import com.zenvitec.locker.LandingOverlayActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class LandingRewardTest extends LockerTestBase {
    /** Pages to the campaign and lands on it; returns its landing points. */
    private int landOn(LockActivity locker, int campaignId) {
        ViewPager pager = pager(locker);
        for (int i = 0; ((BaseLockerActivity) locker).getCurrentCampaign().getId() != campaignId; i++) {
            pager.setCurrentItem(i);
        }
        int points = ((BaseLockerActivity) locker).getCurrentCampaign().getLandingPointsWithoutActionPoints();
        assertTrue(points > 0);
        ((BaseLockerActivity) locker).landing();
        return points;
    }

    /** What a browser or web view opening the URL gets. */
    private static String browse(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void landingOpensTheFilledClickUrlInTheOverlayOrBrowserAndCreditsTheLandingPoints() throws Exception {
        activate();
        LockActivity locker = showLocker();

        // a content campaign lands in the overlay page over the lock screen, which stays open
        int overlayPoints = landOn(locker, 1101);
        Intent overlay = shadowOf(app).getNextStartedActivity();
        assertEquals(LandingOverlayActivity.class.getName(), overlay.getComponent().getClassName());
        Uri url = Uri.parse(overlay.getStringExtra("url"));
        assertEquals(Integer.toString(overlayPoints), url.getQueryParameter("reward"));
        assertEquals(userId, url.getQueryParameter("unit_device_token"));
        assertTrue(browse(url.toString()).contains(overlayPoints + " points were added"));
        assertEquals(overlayPoints, balance());
        assertFalse(locker.isFinishing());

        // an ad lands in the browser once the user has unlocked the device
        int browserPoints = landOn(locker, 1001);
        assertEquals(LandingHelperActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
        broadcast(Intent.ACTION_USER_PRESENT);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        browse(browser.getDataString());
        assertEquals(overlayPoints + browserPoints, balance());
        assertEquals(2, adEvents("impression").size()); // each landing is reported with click_type l
        assertEquals("l", adEvents("impression").get(1).getString("click_type"));
    }
}
