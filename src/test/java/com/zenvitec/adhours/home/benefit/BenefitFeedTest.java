package com.zenvitec.adhours.home.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.presentation.feed.FeedActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModel;
import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.video.VideoOverlayActivity;
import com.zenvitec.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

public class BenefitFeedTest extends BenefitTest {
    private String user;
    private FeedActivity feed;
    private RecyclerView list;

    /** The feed opened by its deep link for a logged-in user: 3 ads (8, 12 and 15 points) among 5 articles. */
    private void openFeed() throws Exception {
        user = logIn();
        feed = Robolectric.buildActivity(FeedActivity.class, openLink("adhours://benefit/feed")).setup().get();
        list = feed.findViewById(R.id.feedListView);
        await("feed", () -> list.getAdapter().getItemCount() == 9);
        assertEquals("+35", text(feed.findViewById(R.id.textReward)));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private View row(int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<NativeAd> ads() {
        return ViewModelProviders.of(feed).get(FeedViewModel.class).getNativeAds().getValue();
    }

    @Test
    public void clickOnAnAdOpensItsLandingWhichPaysTheRewardOnce() throws Exception {
        openFeed();
        assertTrue(ads().get(0).isImpressed());
        assertFalse(ads().get(2).isImpressed());

        View cta = row(1).findViewById(R.id.ctaView);
        cta.performClick();
        Intent landing = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertTrue(browse(landing.getDataString()).contains("8 points were added"));
        browse(landing.getDataString());

        assertEquals(8, StubServer.get().store.balance(user));
        assertEquals("+27", text(feed.findViewById(R.id.textReward)));
        assertEquals(feed.getString(R.string.bz_cta_done), text(cta.findViewById(R.id.textCta)));
    }

    @Test
    public void videoAdPaysAfterTheWatchTimeAndOpensFullScreen() throws Exception {
        openFeed();
        View video = row(5);
        assertTrue(ads().get(2).isImpressed());

        video.findViewById(R.id.exo_play).performClick();
        View countdown = video.findViewById(R.id.overlay_text_progress);
        await("playing", () -> countdown.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, StubServer.get().store.balance(user));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        await("video reward", () -> text(feed.findViewById(R.id.textReward)).equals("+20"));
        assertEquals(15, StubServer.get().store.balance(user));

        video.findViewById(R.id.buzz_exo_player_fullscreen_button).performClick();
        VideoOverlayActivity overlay = Robolectric.buildActivity(VideoOverlayActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.buzz_exo_controller_incentive_check).getVisibility());
    }

    @Test
    public void aRecycledAdRowShowsTheRewardOfTheAdItNowShows() throws Exception {
        openFeed();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        row.itemView.findViewById(R.id.ctaView).performClick();

        list.getAdapter().onBindViewHolder(row, 3);
        TextView reward = row.itemView.findViewById(R.id.ctaView).findViewById(R.id.textReward);
        assertEquals("+12", reward.getText().toString());
        assertEquals(View.VISIBLE, reward.getVisibility());
    }

    @Test
    public void feedOfAnUnregisteredDeviceShowsTheErrorFrame() {
        feed = Robolectric.buildActivity(FeedActivity.class, openLink("adhours://benefit/feed")).setup().get();
        View error = feed.findViewById(R.id.feedErrorViewFrame);
        await("error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, feed.findViewById(R.id.progressBar).getVisibility());
    }
}
