package com.zenvitec.adhours.home.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.BuzzAdBenefitActivity;
import com.zenvitec.adhours.home.activity.MainActivity;
import com.zenvitec.buzzad.benefit.presentation.notification.DefaultNotificationUpdater;
import com.zenvitec.buzzad.benefit.presentation.notification.NotificationConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

public class BenefitNotificationTest extends BenefitTest {
    private static WorkInfo.State work() throws Exception {
        return WorkManager.getInstance(app()).getWorkInfosForUniqueWork("notification-work").get().get(0).getState();
    }

    @Test
    public void pushAlertSwitchTurnsTheHourlyWorkOffAndOnAndTheWorkPostsTheServersNotifications() throws Exception {
        logIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        CheckBox pushAlert = main.get().findViewById(R.id.general_setting_enable_push_alert);
        assertTrue(pushAlert.isChecked());

        pushAlert.performClick();
        assertFalse(new FeedNotificationController(app()).isRegistered());
        assertEquals(WorkInfo.State.CANCELLED, work());
        pushAlert.performClick();
        assertTrue(new FeedNotificationController(app()).isRegistered());
        assertFalse(work().isFinished());
        main.pause().stop();

        ShadowNotificationManager posted = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        await("notifications", () -> posted.size() == 2);
        Notification n = posted.getNotification(5003);
        assertEquals("Points are waiting", shadowOf(n).getContentTitle());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(BuzzAdBenefitActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("adhours://benefit/feed?unit_id=YOUR_BUZZAD_BENEFIT_UNIT_ID", tap.getDataString());
    }

    @Test
    public void aNotificationOfUnknownImportanceIsPostedOnTheDefaultChannel() {
        new DefaultNotificationUpdater().update(app(), new Gson().fromJson("{\"id\":7,\"title\":\"New ads\",\"importance\":\"urgent\"}",
                com.zenvitec.buzzad.benefit.core.models.Notification.class), new NotificationConfig.Builder("unit").build(), null);

        Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals(app().getString(R.string.bz_notification_channel_default), n.getChannelId());
    }
}
