package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvitec.adhours.locker.activity.LockActivity;

import org.json.JSONObject;
import org.junit.Test;

public class UnlockRewardTest extends LockerTestBase {
    @Test
    public void unlockSendsTheCheckedImpressionAndTheLedgerGrowsByTheUnlockPoints() throws Exception {
        activate();
        LockActivity locker = showLocker();
        Campaign shown = current(locker);
        int points = shown.getUnlockPoints();
        assertTrue(points > 0);

        ((BaseLockerActivity) locker).unlock();
        assertTrue(locker.isFinishing());
        // the server credits the ledger, then records the impression, then answers
        await("impression", () -> !adEvents("impression").isEmpty());
        assertEquals(points, balance());
        JSONObject impression = adEvents("impression").get(0);
        assertEquals("u", impression.getString("click_type"));
        assertEquals(shown.getId(), impression.getInt("campaign"));
        assertEquals(points, impression.getInt("reward_received"));
        assertEquals(0, shown.getUnlockPoints()); // once per campaign and hour
    }
}
