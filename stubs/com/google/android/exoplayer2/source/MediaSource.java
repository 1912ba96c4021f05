// Stand-in for ExoPlayer 2 (a media renderer, not rebuilt here): only the members this project calls.
package com.google.android.exoplayer2.source;

/**
 * Media handed to SimpleExoPlayer.prepare.
 */
public interface MediaSource {
}
