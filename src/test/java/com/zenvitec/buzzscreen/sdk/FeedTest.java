package com.zenvitec.buzzscreen.sdk;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvitec.adhours.AppTest;
import com.zenvitec.buzzscreen.sdk.feed.Feed;
import com.zenvitec.buzzscreen.sdk.feed.ui.FeedChannelPageView;
import com.zenvitec.buzzscreen.sdk.feed.ui.FeedView;
import com.zenvitec.buzzscreen.sdk.feed.ui.item.FeedCategoryGridItemView;
import com.zenvitec.buzzscreen.sdk.feed.ui.list.FeedChannelsListView;
import com.zenvitec.buzzscreen.sdk.feed.ui.tab.FeedBaseTab;
import com.zenvitec.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

/**
 * The lock screen's feed pager (page 0 the lock screen, page 1 the feed) in an activity. The lock
 * screen builds it only when BuzzScreen.isFeedEnabled(), which needs the pref feed_unit_id that no
 * code of the project writes, so the tests build FeedViewHelper as BaseLockerActivity does then.
 */
public abstract class FeedTest extends AppTest {
    protected ActivityController<Activity> host;
    protected FeedViewHelper helper;
    protected View root;

    @Before
    public void showFeedPager() {
        host = Robolectric.buildActivity(Activity.class).setup();
        final Activity activity = host.get();
        helper = new FeedViewHelper(activity, new FeedViewHelper.ViewInteractor() {
            @Override
            public View getCurrentCampaignView() {
                return new View(activity);
            }
        });
        root = helper.getRootView();
        activity.setContentView(root);
        // The feed asks the stand-in for its session key once a day (the app's start asks too).
        await("session key", () -> !prefs().getString("session_key", "").isEmpty());
    }

    @After
    public void closeHost() {
        host.pause().stop().destroy();
        prefs().remove(PrefKey.FEED_UNIT_ID);
    }

    protected static PreferenceStore prefs() {
        return BuzzScreen.getInstance().getPreferenceStore();
    }

    protected Feed feed() {
        View tabs = find(root, FeedView.class).findViewById(R.id.feedTabContainer);
        return ((FeedBaseTab) ((ViewGroup) tabs).getChildAt(0)).getFeed();
    }

    /** Swipes up on the lock screen, which opens the feed page. */
    protected void swipeUpToFeed() {
        drag(helper.getVerticalSwipeTargetView(), -300);
        await("feed open", () -> feed().isShowing());
    }

    /** Explore tab, first category (News), its first channel (Daily City) with its articles. */
    protected FeedChannelPageView openChannelPage() {
        swipeUpToFeed();
        await("categories", () -> find(root, FeedCategoryGridItemView.class) != null);
        find(root, FeedCategoryGridItemView.class).performClick();
        idle();
        row(find(root, FeedChannelsListView.class), 0).performClick();
        idle();
        FeedChannelPageView page = find(root, FeedChannelPageView.class);
        row(page, 0);
        return page;
    }

    /** Header action i of an overlay page (a channel's follow; an article's bookmark, share, report). */
    protected static TextView action(View page, int i) {
        return (TextView) ((ViewGroup) page.findViewById(R.id.pageActions)).getChildAt(i);
    }

    /** Row i of the list in view, once the list has it. */
    protected static View row(View view, int i) {
        RecyclerView list = find(view, RecyclerView.class);
        await("row " + i, () -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    /** A finger drag of dy pixels down the middle of the view. */
    protected static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = dy < 0 ? view.getHeight() - 20 : 20;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** The first view of the type under root that is not gone, depth first. */
    protected static <T> T find(View root, Class<T> type) {
        if (root.getVisibility() == View.GONE) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A GET on the stand-in server, e.g. of a link the app was handed. */
    /** The bookmarks and followed channels the stand-in keeps for this device. */
    protected static String serverContentConfig() {
        UserProfile user = BuzzScreen.getInstance().getUserProfile();
        return browse(Uri.parse(SERVER + "/api/content/config/").buildUpon()
                .appendQueryParameter("unit_id", BuzzScreen.getInstance().getAppKey())
                .appendQueryParameter("unit_device_token", String.valueOf(user.getUserId()))
                .appendQueryParameter("device_id", String.valueOf(user.getUserDeviceId())).toString());
    }

    /** How many lines the ad services logged (ad requests, impressions, clicks) match the pattern. */
    protected static int adEvents(String regex) {
        int n = 0;
        for (String line : storeFile("ad_events.jsonl").split("\n")) {
            n += line.matches(".*" + regex + ".*") ? 1 : 0;
        }
        return n;
    }
}
