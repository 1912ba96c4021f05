// Stand-in for ExoPlayer 2 (a media renderer, not rebuilt here): only the members this project calls.
package com.google.android.exoplayer2.trackselection;

/**
 * Picks the tracks to play; the stand-in player plays its media as a whole.
 */
public class DefaultTrackSelector {
}
