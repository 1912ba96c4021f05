package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.zenvitec.buzzscreen.sdk.arcade.presenter.common.ImpressionTracker;
import com.zenvitec.buzzscreen.sdk.arcade.ui.ArcadeActivity;
import com.zenvitec.buzzscreen.sdk.feed.data.model.Ad;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedAdPriorityPolicy;
import com.zenvitec.buzzscreen.sdk.feed.ui.FeedLandingView;
import com.zenvitec.buzzscreen.sdk.feed.ui.item.FeedCategoryGridItemView;
import com.zenvitec.buzzscreen.sdk.feed.utils.DateUtils;
import com.zenvitec.locker.LandingHelperActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.PriorityBlockingQueue;

/** Rules and error paths the feed and the arcade rest on. */
public class FeedRulesTest extends FeedTest {
    @Test
    public void missingOrUnknownSessionKeyIsRenewedAndTheTabLoadsOnRetry() {
        for (String key : new String[] {"", "unknown"}) {
            // Code 100 (no key) and 101 (unknown key) renew it even within the daily request limit.
            prefs().putString("session_key", key);
            prefs().putInt("session_key_last_request_time", DateUtils.getCurrentTimestamp());
            if (key.isEmpty()) {
                swipeUpToFeed();
            } else {
                root.findViewById(R.id.feedTabExplore).performClick();
            }
            await("key renewed", () -> !prefs().getString("session_key", "").equals(key));
            assertTrue(root.findViewById(R.id.errorView).isShown());
        }
        root.findViewById(R.id.feedTabExplore).performClick();
        await("categories", () -> find(root, FeedCategoryGridItemView.class) != null);
    }

    @Test
    public void landingOnALockedScreenWaitsForTheUnlock() {
        screen(false);
        screen(true); // the keyguard stays locked
        row(openChannelPage(), 0).performClick();
        idle();
        action(find(root, FeedLandingView.class), 1).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LandingHelperActivity.class.getName(), next.getComponent().getClassName());

        // the user unlocks
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void feedAdsQueueDirectAdsBeforeSdkAdsAndLowerIdsFirst() {
        PriorityBlockingQueue<Campaign> queue = new PriorityBlockingQueue<>(3, new FeedAdPriorityPolicy());
        for (String ad : new String[] {"{id:1,creative:{type:SDK,network:ADMOB}}", "{id:5,creative:{type:NATIVE}}",
                "{id:3,creative:{type:NATIVE}}"}) {
            queue.add(new Campaign(new Gson().fromJson(ad, Ad.class)));
        }
        assertEquals(3, queue.poll().getId());
        assertEquals(5, queue.poll().getId());
        assertEquals(1, queue.poll().getId());
    }

    @Test
    public void bannerImpressionCountsOnceWhenHalfOfItIsVisible() {
        FrameLayout screen = new FrameLayout(host.get());
        View banner = new View(host.get());
        int[] impressions = {0};
        new ImpressionTracker(banner, view -> impressions[0]++);
        screen.addView(banner, new FrameLayout.LayoutParams(100, 300));
        host.get().setContentView(screen, new ViewGroup.LayoutParams(100, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, impressions[0]);
        for (int height : new int[] {180, 100}) {
            banner.getLayoutParams().height = height;
            banner.requestLayout();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(1, impressions[0]);
        }
    }

    @Test
    public void arcadeForADeviceNotRegisteredYetClosesAtOnce() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ArcadeActivity.class)
                .putExtra(ArcadeActivity.EXTRA_UNIT_ID, "unit").putExtra(ArcadeActivity.EXTRA_APP_ID, "app")
                .putExtra(ArcadeActivity.EXTRA_DEVICE_ID, 0);
        // Android goes from a finish() in onCreate straight to onDestroy.
        ActivityController<ArcadeActivity> arcade = Robolectric.buildActivity(ArcadeActivity.class, start).create();
        assertTrue(arcade.get().isFinishing());
        arcade.destroy();
    }
}
