package com.zenvitec.adhours.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.CouponActivity;
import com.zenvitec.adhours.home.activity.LockScreenDeepLinkActivity;
import com.zenvitec.adhours.home.activity.MainActivity;
import com.zenvitec.adhours.home.activity.ProfileActivity;
import com.zenvitec.adhours.home.activity.SplashActivity;
import com.zenvitec.adhours.locker.activity.LockActivity;
import com.zenvitec.adhours.service.BilliFcmListenerService;
import com.zenvitec.adhours.service.BilliInstanceIDListenerService;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** What reaches the app from outside: push messages and tokens, the install referrer, the lock-screen link. */
public class PushAndLinkTest extends MainTestBase {

    @Test
    public void pushShowsNotificationsAsSetAndItsLinkOpensTheNamedPage() throws Exception {
        signUp();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        BilliFcmListenerService fcm = Robolectric.setupService(BilliFcmListenerService.class);
        Map<String, String> reward = new HashMap<>(Map.of("type", "notification", "category", "reward",
                "campaign_type", "cpi", "ticker", "+500", "title", "500 points", "content", "Your points arrived",
                "link", "adhours://main?tab=profile&sub_tab=coupons"));
        Map<String, String> other = new HashMap<>(reward);
        other.remove("category");
        app.getPreference().enableNotification(false);
        fcm.onMessageReceived(new RemoteMessage("/topics/all", reward));
        fcm.onMessageReceived(new RemoteMessage("/topics/all", other));
        assertEquals(1, shadowOf(nm).size());   // only reward messages follow the setting
        app.getPreference().enableNotification(true);
        fcm.onMessageReceived(new RemoteMessage("/topics/all", reward));
        Intent link = shadowOf(shadowOf(nm).getNotification(BilliApp.NOTI_ID_PUSH_REWARD).contentIntent).getSavedIntent();

        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        MainActivity main = openMain(link);
        assertEquals(3, main.getCurrentTabPosition());
        started(main, CouponActivity.class);
    }

    @Test
    public void aNewPushTokenIsSentToTheServer() throws Exception {
        signUp();
        for (int i = 0; i < 2; i++) {
            // the messaging service hands this phone a new token
            app.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE).edit().clear().commit();
            Robolectric.setupService(BilliInstanceIDListenerService.class).onTokenRefresh();
            String token = FirebaseInstanceId.getInstance().getToken();
            await("token on the account", () -> token.equals(((Map<?, ?>) account().get("device")).get("pushtoken")));
        }
    }

    @Test
    public void installReferrerGivesTheRecommenderOfTheSignup() throws Exception {
        String referrer = "utm_source=invite&recommender_code="
                + Base64.encodeToString("friend7".getBytes("UTF-8"), Base64.NO_WRAP);
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", referrer));
        idle();
        assertEquals("utm_source=invite", app.getPreference().getInstallReferrer());
        assertEquals(referrer, app.getSharedPreferences("adjust", Context.MODE_PRIVATE).getString("referrer", null));
        ProfileActivity profile = signupWithEmail(launch(), unique("r") + "@mail.test", "password1");
        assertEquals("friend7", text(profile.getWindow().getDecorView(), R.id.nickname_recommender));
    }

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
