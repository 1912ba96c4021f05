package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvitec.adhours.locker.activity.LockActivity;
import com.zenvitec.buzzscreen.sdk.feed.ui.tab.BookmarkView;

import org.json.JSONObject;
import org.junit.Test;

/** With a feed unit stored, the lock screen opens in feed mode and the feed's article lists carry its ads. */
public class FeedAdTest extends LockerTestBase {
    @Test
    public void feedListPutsInTheLoadedAdAndItsImpressionAndClickReachTheTrackers() {
        activate();
        PreferenceStore prefs = BuzzScreen.getInstance().getPreferenceStore();
        prefs.putString(PrefKey.FEED_UNIT_ID, "feed-unit-1");
        prefs.putString("bookmarks", "3001,3002,3003,3004,3005"); // the stand-in has one article per channel
        LockActivity locker = showLocker();
        await("lock screen shown", () -> pager(locker).getHeight() > 0);
        FeedTest.drag(pager(locker), -300);
        await("feed open", () -> pager(locker).getCurrentItem() == 1);
        View root = locker.getWindow().getDecorView();
        root.findViewById(R.id.feedTabBookmark).performClick();
        RecyclerView list = FeedTest.find(root, BookmarkView.class).getRecycler();
        await("articles", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        list.scrollToPosition(4);
        await("ad row", () -> adRow(list) != null);
        int at = list.getChildAdapterPosition(adRow(list));
        assertTrue("among the articles: " + at, at > 0 && at < 5);
        assertEquals("Running Shoes", text(adRow(list), R.id.articleTitle)); // ads.json's first feed ad
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(at, 0);
        await("ad impression", () -> feedAdEvents("impression") == 1);
        adRow(list).performClick();
        await("ad click", () -> feedAdEvents("click") == 1);
    }

    private static View adRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Ad".equals(text(list.getChildAt(i), R.id.articleChannel))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static int feedAdEvents(String event) {
        int n = 0;
        for (JSONObject e : adEventLog()) {
            n += event.equals(e.optString("event")) && e.optInt("campaign") == 2001
                    && "feed-unit-1".equals(e.optString("unit_id")) && e.optBoolean("token_ok") ? 1 : 0;
        }
        return n;
    }
}
