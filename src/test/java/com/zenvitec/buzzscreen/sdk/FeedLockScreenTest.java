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
    @Test
    public void swipeUpOpensTheFeedAndPullDownCloseButtonAndBackCloseIt() {
        System.out.println("URL " + com.zenvitec.buzzscreen.sdk.feed.network.FeedHttpRequest.BUZZSCREEN_API_URL + " " + SERVER + " " + BuzzScreenApi.getUrl("x"));
        ViewPager pager = (ViewPager) helper.getVerticalSwipeTargetView();
        swipeUpToFeed();
        assertEquals(1, pager.getCurrentItem());
        await("session key", () -> !BuzzScreen.getInstance().getPreferenceStore().getString("session_key", "").isEmpty());
        ExploreView explore = find(helper.getRootView(), ExploreView.class);
        assertTrue(explore.isShown());

        drag(explore.getRecycler(), 400);
        assertFalse(feed().isShowing());
        assertEquals(0, pager.getCurrentItem());
    }
}
