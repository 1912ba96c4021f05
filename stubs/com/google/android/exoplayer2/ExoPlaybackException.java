// Stand-in for ExoPlayer 2 (a media renderer, not rebuilt here): only the members this project calls.
package com.google.android.exoplayer2;

/**
 * A playback failure, reported through Player.EventListener.onPlayerError.
 */
public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
