package com.zenvitec.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import com.google.firebase.messaging.RemoteMessage;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.CheatActivity;
import com.zenvitec.adhours.service.BilliFcmListenerService;
import com.zenvitec.buzzscreen.sdk.LockerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class PoolManagementTest extends LockerTestBase {
    private static boolean pooled(int id) {
        for (BuzzCampaign c : BuzzLocker.getInstance().getCampaignPool().getCampaigns(false)) {
            if (c.getId() == id) return true;
        }
        return false;
    }

    @Test
    public void debugScreenForcesThePeriodicPullAndAnActionPushRemovesItsCampaign() throws Exception {
        activate();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        CheatActivity cheat = Robolectric.buildActivity(CheatActivity.class).setup().get();

        // "pull anytime": the half-hourly pull goes out although campaigns were pulled moments ago
        cheat.findViewById(R.id.cheat_pull_anytime_enable).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        await("periodic pull", () -> adEvents("allocation").size() == 2);
        assertEquals(adEvents("allocation").get(0).getString("request_id"),
                adEvents("allocation").get(1).getString("last_request_id"));
        cheat.findViewById(R.id.cheat_pull_anytime_disable).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        idle();
        assertEquals(2, adEvents("allocation").size()); // request_trigger holds it back again

        // the push that reports a finished action campaign takes it out of the pool
        assertTrue(pooled(1001));
        Map<String, String> data = new HashMap<>();
        data.put("category", "reward");
        data.put("campaign_type", "action");
        data.put("ext", "1001");
        Robolectric.buildService(BilliFcmListenerService.class).create().get()
                .onMessageReceived(new RemoteMessage("/topics/reward", data));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(pooled(1001));
    }
}
