package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;

import com.zenvitec.adhours.locker.activity.LockActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ScreenOffTest extends LockerTestBase {
    @Test
    public void screenOffShowsTheLockerPagingTheAllocatedCampaignsUnlessInACallOrSnoozed() throws Exception {
        activate();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertNull(screenOff());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        BuzzScreen.getInstance().snooze(3600); // "hide for 1 hour" in the settings
        assertNull(screenOff());
        app.activateLock(); // turned on again in the settings

        LockActivity locker = showLocker();
        assertTrue(locker.getIntent().getBooleanExtra("need_update", false));
        ViewPager pager = pager(locker);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            shown.add(Integer.toString(current(locker).getId()));
        }
        JSONObject pull = adEvents("allocation").get(0);
        assertEquals(new HashSet<>(Arrays.asList(pull.getString("campaigns").split(","))), shown);
    }
}
