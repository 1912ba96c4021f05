package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedAdManager;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedContentConfig;
import com.zenvitec.buzzscreen.sdk.feed.ui.FeedChannelPageView;
import com.zenvitec.buzzscreen.sdk.feed.ui.FeedLandingView;
import com.zenvitec.buzzscreen.sdk.feed.ui.FeedWebView;
import com.zenvitec.buzzscreen.sdk.feed.ui.VideoPlayerActivity;
import com.zenvitec.buzzscreen.sdk.feed.ui.item.FeedCategoryGridItemView;
import com.zenvitec.buzzscreen.sdk.feed.ui.list.FeedChannelsListView;
import com.zenvitec.buzzscreen.sdk.feed.ui.tab.BookmarkView;
import com.zenvitec.buzzscreen.sdk.feed.ui.tab.FeedBaseTab;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The lock-screen feed: opening and closing it, its tabs, articles, landings and ads. */
public class FeedLockScreenTest extends FeedTest {
    @Test
    public void swipeUpOpensTheFeedAndPullDownCloseButtonAndBackCloseIt() {
        ViewPager pager = (ViewPager) helper.getVerticalSwipeTargetView();
        swipeUpToFeed();
        assertEquals(1, pager.getCurrentItem());
        String key = prefs().getString("session_key", "");
        assertTrue(storeFile("ad_services.json").contains("\"session_key\":\"" + key + "\""));
        drag(find(root, FeedBaseTab.class).findViewById(R.id.swipeLayout), 400);
        assertFalse(feed().isShowing());
        assertEquals(0, pager.getCurrentItem());

        swipeUpToFeed();
        find(root, FeedBaseTab.class).findViewById(R.id.toolbarDismiss).performClick();
        assertFalse(feed().isShowing());
        assertEquals(0, pager.getCurrentItem());

        swipeUpToFeed();
        helper.onBackPressed();
        assertFalse(feed().isShowing());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void exploreShowsCategoriesChannelsAndArticlesAndFollowsAChannel() {
        swipeUpToFeed();
        await("categories", () -> find(root, FeedCategoryGridItemView.class) != null);
        assertEquals("News", text(find(root, FeedCategoryGridItemView.class), R.id.categoryName));
        find(root, FeedCategoryGridItemView.class).performClick();
        idle();
        FeedChannelsListView channels = find(root, FeedChannelsListView.class);
        assertEquals("News", text(channels, R.id.pageTitle));
        assertEquals("World Brief", text(row(channels, 1), R.id.channelName));
        row(channels, 0).performClick();
        idle();
        FeedChannelPageView page = find(root, FeedChannelPageView.class);
        assertEquals("Daily City", text(page, R.id.pageTitle));
        assertEquals(PARK, text(row(page, 0), R.id.articleTitle));

        action(page, 0).performClick();
        assertEquals("Following", action(page, 0).getText().toString());
        await("follow on the server", () -> serverContentConfig().contains("\"follow\":\"1\""));
        action(page, 0).performClick();
        assertEquals("Follow", action(page, 0).getText().toString());
        await("unfollow on the server", () -> serverContentConfig().contains("\"follow\":\"\""));
    }

    @Test
    public void bookmarksTabListsBookmarkedArticlesFromTheServerAndUnbookmarks() {
        TextView mark = (TextView) row(openChannelPage(), 0).findViewById(R.id.articleBookmark);
        mark.performClick();
        assertEquals("Bookmarked", mark.getText().toString());
        await("bookmark on the server", () -> serverContentConfig().contains("\"bookmark\":\"3001\""));
        helper.onBackPressed();
        helper.onBackPressed();
        root.findViewById(R.id.feedTabBookmark).performClick();
        BookmarkView tab = find(root, BookmarkView.class);
        View article = row(tab, 0);
        assertEquals(PARK, text(article, R.id.articleTitle));

        article.findViewById(R.id.articleBookmark).performClick();
        idle();
        assertEquals(0, tab.getRecycler().getAdapter().getItemCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tutorial_bookmark_message),
                text(tab, R.id.errorView));
        await("unbookmark on the server", () -> serverContentConfig().contains("\"bookmark\":\"\""));
    }

    @Test
    public void articleLandsWithItsClickUrlFilledSharesReportsAndVideoPlays() {
        FeedChannelPageView page = openChannelPage();
        row(page, 0).performClick();
        idle();
        FeedLandingView landing = find(root, FeedLandingView.class);
        String url = shadowOf(find(landing, FeedWebView.class)).getLastLoadedUrl();
        assertFalse(url, url.contains("__"));
        String shown = browse(url);
        assertTrue(shown, shown.contains(PARK) && !shown.contains("could not be verified"));

        action(landing, 1).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SERVER + "/api/landing/3001", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT));
        action(landing, 2).performClick();
        idle();
        assertEquals(null, find(root, FeedLandingView.class));
        assertEquals(0, find(page, RecyclerView.class).getAdapter().getItemCount());

        helper.onBackPressed();
        helper.onBackPressed();
        root.findViewById(R.id.feedTabBookmark).performClick();
        await("bookmarks", () -> find(root, BookmarkView.class).getRecycler().getAdapter() != null);
        Campaign video = new Gson().fromJson("{'id':3002,'creative':{'type':'NATIVE','title':'Stretch video',"
                + "'landing_type':'2','click_url':'" + SERVER + "/api/landing/3002'}}", Campaign.class);
        FeedContentConfig.setBookmarked(host.get(), video, true);
        row(find(root, BookmarkView.class), 0).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FeedContentConfig.setBookmarked(host.get(), video, false);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        assertEquals(SERVER + "/api/landing/3002", shadowOf(find(player.getWindow().getDecorView(),
                FeedWebView.class)).getLastLoadedUrl());
    }

    @Test
    public void savedFeedUnitLoadsFeedAdsAndVisibleArticlesCountImpressions() {
        String impression = "\"event\":\"impression\".*\"campaign\":3001,.*\"place\":\"feed\",\"token_ok\":true";
        int before = adEvents(impression);
        openChannelPage();
        await("impression of the visible article", () -> adEvents(impression) > before);

        // The unit the feed's ad manager asks for; nothing in the project saves it (see FeedTest).
        prefs().putString(PrefKey.FEED_UNIT_ID, "feed-unit-1");
        feed().enableAdOption();
        FeedAdManager ads = feed().getFeedAdManager();
        Campaign[] loaded = new Campaign[1];
        ads.load((campaign, state) -> loaded[0] = campaign);
        await("feed ad", () -> loaded[0] != null);
        assertEquals(2001, loaded[0].getId());
        assertTrue(adEvents("\"unit_id\":\"feed-unit-1\",\"place\":\"feed\",\"count\":2") > 0);
        assertEquals(4, prefs().getInt(PrefKey.FEED_RATIO, 5));
    }

    private static final String PARK = "City opens new riverside park";
}
