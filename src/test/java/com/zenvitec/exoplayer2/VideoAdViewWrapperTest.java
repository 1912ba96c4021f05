package com.zenvitec.exoplayer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.zenvitec.adhours.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class VideoAdViewWrapperTest extends AppTest {
    @Test
    public void playsVideoUrlShowingProgressAndThenTheEnd() {
        Context app = RuntimeEnvironment.getApplication();
        VideoAdViewWrapper wrapper = new VideoAdViewWrapper(app, R.layout.ad_exo_simple_player_lockscreen_vertical_overlay_layout);
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(app),
                new DefaultTrackSelector(), new DefaultLoadControl.Builder().createDefaultLoadControl());
        wrapper.setPlayer(player);
        wrapper.setKeepScreenOnWhilePlaying(true);
        player.prepare(new ExtractorMediaSource.Factory(VideoCacheUtils.makeCacheDataSourceFactory(app))
                .createMediaSource(Uri.parse(SERVER + "/video/ad.mp4")));
        player.setPlayWhenReady(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        View view = wrapper.getPlayerView();
        assertEquals(View.INVISIBLE, wrapper.getThumbnailView().getVisibility());
        assertTrue(view.getKeepScreenOn());
        wrapper.updateView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.buzz_exo_controller_playcontrol_button_layout).getVisibility());
        wrapper.setRewardProgress((int) (player.getCurrentPosition() * VideoAdViewWrapper.REWARD_PROGRESSBAR_MAX / player.getDuration()));
        ProgressBar reward = view.findViewById(R.id.buzz_exo_controller_reward_progressbar);
        assertTrue(reward.getProgress() > 300 && reward.getProgress() < reward.getMax() / 2);

        view.findViewById(R.id.buzz_exo_player_sound_button).performClick();
        assertEquals(0f, player.getVolume(), 0f);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(view.getKeepScreenOn());
        wrapper.updateView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.buzz_exo_controller_play_end_layout).getVisibility());
        assertEquals(View.VISIBLE, wrapper.getThumbnailView().getVisibility());
    }
}
