package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.zenvitec.adhours.locker.activity.LockActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

public class AllocationTest extends LockerTestBase {
    @Test
    public void servicePullFillsThePoolItsCacheAndTheEmptyPagerShowing() throws Exception {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null); // activated offline: no campaigns yet
        app.activateLock();
        startRequestedService();
        await("device registration", () -> BuzzScreen.getInstance().getUserProfile().getUserDeviceId() != 0);
        LockActivity locker = showLocker();
        assertEquals(1, pager(locker).getAdapter().getCount()); // the empty cover
        assertTrue(adEvents("allocation").isEmpty());

        // back online; the device leaves doze with the screen off: the service pulls
        network.setActiveNetworkInfo(online);
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsInteractive(false);
        broadcast(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        await("allocation", () -> !adEvents("allocation").isEmpty());
        JSONObject pull = adEvents("allocation").get(0);
        int allocated = pull.getString("campaigns").split(",").length;
        await("pager reload", () -> pager(locker).getAdapter().getCount() == allocated);
        JSONObject cached = new JSONObject(app.getSharedPreferences("BUZZ_LOCKER", 0).getString("alloc_cache_data", null));
        assertEquals(pull.getString("request_id"), cached.getString("request_id"));
        assertEquals(allocated, cached.getJSONArray("campaigns").length());
    }
}
