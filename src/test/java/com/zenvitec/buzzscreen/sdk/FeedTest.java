package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.adhours.AppTest;
import com.zenvitec.buzzscreen.sdk.feed.Feed;
import com.zenvitec.buzzscreen.sdk.feed.ui.FeedView;
import com.zenvitec.buzzscreen.sdk.feed.ui.tab.FeedBaseTab;
import com.zenvitec.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

/**
 * The lock screen's feed pager (page 0 the lock screen, page 1 the feed) in an activity. The lock
 * screen itself builds it only when BuzzScreen.isFeedEnabled(), which needs the pref feed_unit_id
 * that no code of the project writes, so the tests build the FeedViewHelper as
 * BaseLockerActivity.initViewHelper would.
 */
public abstract class FeedTest extends AppTest {
    protected ActivityController<Activity> host;
    protected FeedViewHelper helper;

    @Before
    public void showFeedPager() {
        System.out.println("T before " + System.currentTimeMillis());
        host = Robolectric.buildActivity(Activity.class).setup();
        final Activity activity = host.get();
        helper = new FeedViewHelper(activity, new FeedViewHelper.ViewInteractor() {
            @Override
            public View getCurrentCampaignView() {
                return new View(activity);
            }
        });
        activity.setContentView(helper.getRootView());
        idle();
    }

    @After
    public void closeHost() {
        host.pause().stop().destroy();
    }

    protected Feed feed() {
        View tabs = find(helper.getRootView(), FeedView.class).findViewById(R.id.feedTabContainer);
        return ((FeedBaseTab) ((ViewGroup) tabs).getChildAt(0)).getFeed();
    }

    /** Swipes up on the lock screen, which opens the feed page. */
    protected void swipeUpToFeed() {
        drag(helper.getVerticalSwipeTargetView(), -300);
        await("feed open", () -> feed().isShowing());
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
    protected static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** The lines the ad services logged (impressions, clicks, ad requests), one JSON object a line. */
    protected static String adEvents() throws Exception {
        Field dir = StubServer.get().store.getClass().getDeclaredField("dir");
        dir.setAccessible(true);
        File f = new File((File) dir.get(StubServer.get().store), "ad_events.jsonl");
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }
}
