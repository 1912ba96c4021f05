package com.zenvitec.adhours.home.cpi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.OfferwallActivity;
import com.zenvitec.adhours.locker.activity.LockActivity;
import com.zenvitec.buzzscreen.sdk.LockerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The offer list on its own screen, opened from the lock screen and from the lock service's notification. */
public class OfferwallEntryTest extends LockerTestBase {

    @Test
    public void theNotificationAndTheLockScreenIconOpenTheOfferList() {
        activate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app's notification replaces the SDK's
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        View bar = shadowOf(nm).getNotification(5001).contentView.apply(app, new FrameLayout(app));
        bar.findViewById(R.id.navigation_icon).performClick();
        Intent fromBar = shadowOf(app).getNextStartedActivity();
        assertEquals(OfferwallActivity.class.getName(), fromBar.getComponent().getClassName());

        LockActivity locker = showLocker();
        locker.findViewById(R.id.lock_offerwall_icon).performClick();
        Intent fromLock = shadowOf(locker).getNextStartedActivity();
        assertEquals(OfferwallActivity.class.getName(), fromLock.getComponent().getClassName());

        OfferwallActivity offers = Robolectric.buildActivity(OfferwallActivity.class, fromLock).setup().get();
        GridView list = offers.findViewById(R.id.cpi_list);
        await("offers", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(101, list.getItemAtPosition(0));
    }
}
