// Stand-in for ExoPlayer 2 (a media renderer, not rebuilt here): only the members this project calls.
package com.google.android.exoplayer2.upstream;

/**
 * The default bandwidth estimate.
 */
public class DefaultBandwidthMeter implements BandwidthMeter {
}
