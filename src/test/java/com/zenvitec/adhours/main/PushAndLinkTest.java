package com.zenvitec.adhours.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.CouponActivity;
import com.zenvitec.adhours.home.activity.MainActivity;
import com.zenvitec.adhours.home.activity.ProfileActivity;
import com.zenvitec.adhours.home.activity.SplashActivity;
import com.zenvitec.adhours.service.BilliFcmListenerService;
import com.zenvitec.adhours.service.BilliInstanceIDListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.HashMap;
import java.util.Map;

/** What reaches the app from outside: push messages and tokens, the install referrer. */
public class PushAndLinkTest extends MainTestBase {

    /** The service the manifest names for the action, created as Android would. */
    private <T extends Service> T service(String action, Class<T> cls) {
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        assertEquals(cls.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        return Robolectric.setupService(cls);
    }

    @Test
    public void pushShowsNotificationsAsSetAndItsLinkOpensTheNamedPage() throws Exception {
        signUp();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        BilliFcmListenerService fcm = service("com.google.firebase.MESSAGING_EVENT", BilliFcmListenerService.class);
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
        ShadowPendingIntent open = shadowOf(shadowOf(nm).getNotification(BilliApp.NOTI_ID_PUSH_REWARD).contentIntent);
        assertTrue(open.isImmutable());   // required from Android 12 on
        Intent link = open.getSavedIntent();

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
            service("com.google.firebase.INSTANCE_ID_EVENT", BilliInstanceIDListenerService.class).onTokenRefresh();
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
    public void installReferrerThatStartsWithTheRecommenderCodeIsSavedAndForwarded() throws Exception {
        String referrer = "recommender_code="
                + Base64.encodeToString("friend7".getBytes("UTF-8"), Base64.NO_WRAP) + "&utm_source=invite";
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", referrer));
        idle();
        assertEquals(referrer, app.getPreference().getInstallReferrer());
        assertEquals(referrer, app.getSharedPreferences("adjust", Context.MODE_PRIVATE).getString("referrer", null));
    }
}
