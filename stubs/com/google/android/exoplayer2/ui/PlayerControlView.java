// Stand-in for ExoPlayer 2 (a media renderer, not rebuilt here): only the members this project calls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * The playback controls of a PlayerView, laid out by the app inside this FrameLayout. Children
 * with the ids exo_play and exo_pause start and pause playback (only the one that applies is
 * shown); a DefaultTimeBar with the id exo_progress follows the position and seeks when dragged.
 * PlayerView shows and hides it.
 */
public class PlayerControlView extends FrameLayout {
    private static final long PROGRESS_UPDATE_INTERVAL_MS = 200;

    private View playButton;
    private View pauseButton;
    private DefaultTimeBar timeBar;
    private Player player;

    private final Player.EventListener playerListener = new Player.DefaultEventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateAll();
        }
    };

    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playButton = findViewByName("exo_play");
        pauseButton = findViewByName("exo_pause");
        View progress = findViewByName("exo_progress");
        if (progress instanceof DefaultTimeBar) {
            timeBar = (DefaultTimeBar) progress;
            timeBar.setSeekListener(new DefaultTimeBar.SeekListener() {
                @Override
                public void onSeek(long positionMs) {
                    if (player != null) {
                        player.seekTo(positionMs);
                    }
                }
            });
        }
        if (playButton != null) {
            playButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) {
                        if (player.getPlaybackState() == Player.STATE_ENDED) {
                            player.seekTo(0);
                        }
                        player.setPlayWhenReady(true);
                    }
                }
            });
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                }
            });
        }
    }

    /** The ids come from the app's layouts, so they are looked up by name. */
    private View findViewByName(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
        }
        updateAll();
    }

    /** @param hideAfterMs hide again after this long; 0 keeps it shown */
    void show(long hideAfterMs) {
        setVisibility(VISIBLE);
        removeCallbacks(hideAction);
        if (hideAfterMs > 0) {
            postDelayed(hideAction, hideAfterMs);
        }
        updateAll();
    }

    void hide() {
        setVisibility(GONE);
        removeCallbacks(hideAction);
        removeCallbacks(updateProgressAction);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(hideAction);
        removeCallbacks(updateProgressAction);
    }

    private void updateAll() {
        boolean playing = player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_IDLE
                && player.getPlaybackState() != Player.STATE_ENDED;
        if (playButton != null) {
            playButton.setVisibility(playing ? GONE : VISIBLE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(playing ? VISIBLE : GONE);
        }
        updateProgress();
    }

    /** Refreshes the time bar, again every interval while shown and the player is playing. */
    private void updateProgress() {
        removeCallbacks(updateProgressAction);
        if (player == null || getVisibility() != VISIBLE) {
            return;
        }
        if (timeBar != null) {
            timeBar.setPosition(player.getCurrentPosition(), Math.max(0, player.getDuration()));
        }
        if (player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY) {
            postDelayed(updateProgressAction, PROGRESS_UPDATE_INTERVAL_MS);
        }
    }
}
