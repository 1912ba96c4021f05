// Stand-in for ExoPlayer 2 (a media renderer, not rebuilt here): only the members this project calls.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain player that decodes nothing. prepare() goes IDLE -> BUFFERING -> READY; while READY and
 * playWhenReady the position follows the elapsed time, and at the end of the media it goes ENDED.
 * Every media source has the same fixed length, known once READY. State changes reach the
 * listeners on the main looper, in order, one after the other.
 */
public class SimpleExoPlayer implements Player, Player.VideoComponent {
    /** Length reported for every prepared source; nothing is decoded, so no real length is known. */
    private static final long MEDIA_DURATION_MS = 30000;
    /** Time spent in STATE_BUFFERING after prepare() or after a seek from the end. */
    private static final long BUFFERING_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private final Queue<StateUpdate> pendingUpdates = new ConcurrentLinkedQueue<>();
    private boolean dispatching;

    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long durationMs = C.TIME_UNSET;
    /** Position at positionTimeMs (SystemClock.elapsedRealtime). */
    private long positionMs;
    private long positionTimeMs;
    private float volume = 1f;
    private boolean firstFrameRendered;

    private final Runnable readyAction = new Runnable() {
        @Override
        public void run() {
            durationMs = MEDIA_DURATION_MS;
            setPosition(Math.min(positionMs, durationMs));
            setPlaybackState(STATE_READY);
            if (!firstFrameRendered) {
                firstFrameRendered = true;
                for (VideoListener listener : videoListeners) {
                    listener.onRenderedFirstFrame();
                }
            }
            scheduleEnd();
        }
    };

    private final Runnable endAction = new Runnable() {
        @Override
        public void run() {
            setPosition(durationMs);
            setPlaybackState(STATE_ENDED);
        }
    };

    private final Runnable dispatchAction = new Runnable() {
        @Override
        public void run() {
            dispatchPendingUpdates();
        }
    };

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    /**
     * @param resetPosition start from 0 instead of the current (possibly sought) position
     * @param resetState    forget the length known from an earlier prepare
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) {
            setPosition(0);
        }
        if (resetState) {
            durationMs = C.TIME_UNSET;
        }
        firstFrameRendered = false;
        startBuffering();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        videoListeners.clear();
        pendingUpdates.clear();
        mediaSource = null;
        setPosition(getCurrentPosition());
        playbackState = STATE_IDLE;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public VideoComponent getVideoComponent() {
        return this;
    }

    @Override
    public void addVideoListener(VideoListener listener) {
        videoListeners.addIfAbsent(listener);
    }

    @Override
    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        // Freeze the position reached so far before the clock stops or starts counting.
        setPosition(getCurrentPosition());
        this.playWhenReady = playWhenReady;
        scheduleEnd();
        notifyStateChanged();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    /**
     * Seeking before prepare() only stores the position. Seeking back from the end buffers again.
     */
    @Override
    public void seekTo(long positionMs) {
        long target = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) {
            target = Math.min(target, durationMs);
        }
        setPosition(target);
        if (playbackState == STATE_ENDED) {
            startBuffering();
        } else {
            scheduleEnd();
        }
    }

    @Override
    public long getCurrentPosition() {
        if (playbackState == STATE_READY && playWhenReady) {
            long elapsed = SystemClock.elapsedRealtime() - positionTimeMs;
            return Math.min(durationMs, positionMs + elapsed);
        }
        return positionMs;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    private void setPosition(long position) {
        positionMs = position;
        positionTimeMs = SystemClock.elapsedRealtime();
    }

    private void startBuffering() {
        handler.removeCallbacks(readyAction);
        handler.removeCallbacks(endAction);
        setPosition(getCurrentPosition());
        setPlaybackState(STATE_BUFFERING);
        handler.postDelayed(readyAction, BUFFERING_MS);
    }

    /** Posts the move to ENDED for the moment the position reaches the end, while it advances. */
    private void scheduleEnd() {
        handler.removeCallbacks(endAction);
        if (playbackState == STATE_READY && playWhenReady) {
            handler.postDelayed(endAction, Math.max(0, durationMs - positionMs));
        }
    }

    private void setPlaybackState(int state) {
        playbackState = state;
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        pendingUpdates.add(new StateUpdate(playWhenReady, playbackState));
        if (Looper.myLooper() == handler.getLooper()) {
            dispatchPendingUpdates();
        } else {
            handler.post(dispatchAction);
        }
    }

    /**
     * A listener that changes the player from inside its callback queues the new state; it is
     * delivered after the current one has reached every listener.
     */
    private void dispatchPendingUpdates() {
        if (dispatching) {
            return;
        }
        dispatching = true;
        try {
            StateUpdate update;
            while ((update = pendingUpdates.poll()) != null) {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(update.playWhenReady, update.playbackState);
                }
            }
        } finally {
            dispatching = false;
        }
    }

    private static final class StateUpdate {
        final boolean playWhenReady;
        final int playbackState;

        StateUpdate(boolean playWhenReady, int playbackState) {
            this.playWhenReady = playWhenReady;
            this.playbackState = playbackState;
        }
    }
}
