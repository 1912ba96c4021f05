// Stand-in for ExoPlayer 2 (a media renderer, not rebuilt here): only the members this project calls.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Data sources for http(s), file, asset and content URIs, sent with the given user agent.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final String userAgent;
    private final BandwidthMeter bandwidthMeter;

    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter bandwidthMeter) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
        this.bandwidthMeter = bandwidthMeter;
    }
}
