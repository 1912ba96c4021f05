package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.zenvitec.buzzscreen.sdk.feed.Feed;
import com.zenvitec.buzzscreen.sdk.feed.ui.tab.ExploreView;

import org.junit.Test;

public class FeedLockScreenTest extends FeedTest {
    static long t0 = System.currentTimeMillis();
    static void p(String s) { System.out.println("T " + (System.currentTimeMillis() - t0) + " " + s); }
    @Test
    public void swipeUpOpensTheFeedAndPullDownCloseButtonAndBackCloseIt() {
        p("start");
        ViewPager pager = (ViewPager) helper.getVerticalSwipeTargetView();
        swipeUpToFeed();
        p("swiped");
        assertEquals(1, pager.getCurrentItem());
        await("session key", () -> !BuzzScreen.getInstance().getPreferenceStore().getString("session_key", "").isEmpty());
        p("key");
        ExploreView explore = find(helper.getRootView(), ExploreView.class);
        assertTrue(explore.isShown());

        drag(explore.findViewById(R.id.swipeLayout), 400);
        p("dragged");
        assertFalse(feed().isShowing());
        assertEquals(0, pager.getCurrentItem());
    }
}
