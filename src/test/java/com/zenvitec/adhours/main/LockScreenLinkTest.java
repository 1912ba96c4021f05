package com.zenvitec.adhours.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.zenvitec.adhours.home.activity.LockScreenDeepLinkActivity;
import com.zenvitec.adhours.home.activity.SplashActivity;
import com.zenvitec.adhours.locker.activity.LockActivity;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The lock-screen link. A class of its own: the lock-screen SDK keeps the first application of the
 * JVM (one per process on a phone), and it starts the lock screen from that one.
 */
public class LockScreenLinkTest extends MainTestBase {
    @Test
    public void lockScreenLinkShowsTheLockOrSendsANewUserToTheStart() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("adhours://lockscreen"));
        assertEquals(LockScreenDeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        started(Robolectric.buildActivity(LockScreenDeepLinkActivity.class, link).setup().get(), SplashActivity.class);

        signUp();
        Activity deepLink = Robolectric.buildActivity(LockScreenDeepLinkActivity.class, link).setup().get();
        assertTrue(BuzzScreen.getInstance().isActivated());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        started(deepLink, LockActivity.class);
        assertTrue(deepLink.isFinishing());
    }
}
