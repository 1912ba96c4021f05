// Stand-in for ExoPlayer 2 (a media renderer, not rebuilt here): only the members this project calls.
package com.google.android.exoplayer2.video;

/**
 * Video output events of a player.
 */
public interface VideoListener {

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    /** The first frame after prepare() is on screen. */
    void onRenderedFirstFrame();
}
