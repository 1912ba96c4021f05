package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null); // activated offline: no campaigns yet
        app.activateLock();
        startRequestedService();
        await("device registration", () -> BuzzScreen.getInstance().getUserProfile().getUserDeviceId() != 0);
        LockActivity locker = showLocker();
        assertEquals(1, pager(locker).getAdapter().getCount()); // the empty cover
        assertTrue(adEvents("allocation").isEmpty());

        // back online; the device leaves doze with the screen off: the service pulls
        network.setActiveNetworkInfo(online);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        broadcast(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        await("allocation", () -> !adEvents("allocation").isEmpty());
        JSONObject pull = adEvents("allocation").get(0);
        int allocated = pull.getString("campaigns").split(",").length;
        // the pool-changed broadcast reloads the pager that showed the empty cover
        await("pager reload", () -> pager(locker).getAdapter().getCount() == allocated);
        JSONObject cached = new JSONObject(app.getSharedPreferences("BUZZ_LOCKER", 0).getString("alloc_cache_data", null));
        assertEquals(pull.getString("request_id"), cached.getString("request_id"));
        assertEquals(allocated, cached.getJSONArray("campaigns").length());
    }
}
