// Stand-in for ExoPlayer 2 (a media renderer, not rebuilt here): only the members this project calls.
package com.google.android.exoplayer2.upstream;

/**
 * Estimates the network bandwidth of data sources.
 */
public interface BandwidthMeter {
}
