package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvitec.adhours.locker.activity.LockActivity;

import org.junit.Test;

public class RewardRulesTest extends LockerTestBase {
    /** Lands on the campaign (unlocking for a browser landing), opens the landing and returns the points shown. */
    private int land(LockActivity locker, int campaignId) throws Exception {
        int points = pageTo(locker, campaignId).getLandingPointsWithoutActionPoints();
        ((BaseLockerActivity) locker).landing();
        Intent opened = shadowOf(app).getNextStartedActivity();
        if (opened.hasExtra("url")) {
            browse(opened.getStringExtra("url"));
        } else {
            broadcast(Intent.ACTION_USER_PRESENT);
            browse(shadowOf(app).getNextStartedActivity().getDataString());
        }
        return points;
    }

    @Test
    public void everyCampaignKindPaysWhatItShowsOnceAnHourWithTheBaseRewardForTheFirstFive() throws Exception {
        activate();
        LockActivity locker = showLocker();
        long expected = 0;
        // content and ads, overlay and browser landings: each check must match on the server
        for (int id : new int[] {1101, 1102, 1003, 1002, 1001}) {
            expected += land(locker, id);
            assertEquals(expected, balance());
        }
        assertEquals(0, land(locker, 1101)); // paid already this hour
        assertEquals(expected, balance());

        // the sixth reward of the hour: the unlock points without the base reward
        Campaign sixth = pageTo(locker, 1005);
        assertEquals(1, sixth.getUnlockPoints());
        ((BaseLockerActivity) locker).unlock();
        long total = expected + 1;
        await("unlock reward", () -> balance() == total);
    }
}
