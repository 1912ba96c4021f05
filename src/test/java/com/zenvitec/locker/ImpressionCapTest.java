package com.zenvitec.locker;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.zenvitec.adhours.locker.activity.LockActivity;
import com.zenvitec.buzzscreen.sdk.Campaign;
import com.zenvitec.buzzscreen.sdk.LockerTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class ImpressionCapTest extends LockerTestBase {
    /** The locker's pages, each one shown (and so impressed) in turn. */
    private static Set<Integer> pageThrough(LockActivity locker) {
        ViewPager pager = pager(locker);
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            ids.add(current(locker).getId());
        }
        return ids;
    }

    @Test
    public void campaignsAtTheirTotalOrDailyImpressionCapAreNoLongerPaged() throws Exception {
        activate();
        JSONArray pulled = new JSONObject(app.getSharedPreferences("BUZZ_LOCKER", 0).getString("alloc_cache_data", null))
                .getJSONArray("campaigns");
        // the host swaps one campaign for two capped copies of the first
        BuzzLocker.getInstance().removeCampaign(pulled.getJSONObject(1).getInt("id"));
        String first = pulled.getJSONObject(0).toString();
        BuzzLocker.getInstance().addOrUpdateCampaign(new Gson().fromJson(
                new JSONObject(first).put("id", 2001).put("tipu", 1).toString(), Campaign.class));
        BuzzLocker.getInstance().addOrUpdateCampaign(new Gson().fromJson(
                new JSONObject(first).put("id", 2002).put("dipu", 1).toString(), Campaign.class));

        LockActivity locker = showLocker();
        Set<Integer> shown = pageThrough(locker);
        assertEquals(pulled.length() + 1, shown.size());
        locker.finish();

        shown.remove(2001);
        shown.remove(2002);
        assertEquals(shown, pageThrough(showLocker()));
        // the counts are kept in buzzlocker.db for the next start
        assertEquals(1, new TotalImpressionCap(app).getImpressionCount(2001));
        assertEquals(1, new DailyImpressionCap(app).getImpressionCount(2002));
    }
}
