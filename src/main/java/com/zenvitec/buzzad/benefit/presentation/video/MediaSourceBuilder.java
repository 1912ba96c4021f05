/*
 * Turns a video creative into an ExoPlayer MediaSource. HLS streams play straight from the
 * network, other progressive files are read through the shared video cache, and every other case
 * yields null. The caller treats a null result as "not playable".
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import android.content.Context;
import android.net.Uri;

import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.presentation.video.utils.VideoCacheUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class MediaSourceBuilder {
    private final Context context;
    private Creative creative;

    public MediaSourceBuilder(Context context) {
        this.context = context;
    }

    /**
     * Must be called before build, which reads the creative without a null check.
     */
    public MediaSourceBuilder creative(Creative creative) {
        this.creative = creative;
        return this;
    }

    public MediaSource build() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        String userAgent = Util.getUserAgent(context, context.getPackageName());
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent, bandwidthMeter);

        // Only VIDEO creatives get a source. The content type is inferred from the URL, and DASH
        // or SmoothStreaming URLs fall through to null, just like non-video creatives.
        if (creative.getType().equals(Creative.Type.VIDEO)) {
            Uri videoUri;
            videoUri = Uri.parse(creative.getStreamingVideoUrl());
            int type = Util.inferContentType(videoUri);
            switch (type) {
                case C.TYPE_HLS:
                    return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
                case C.TYPE_OTHER:
                    return buildMediaSourceWithCache(videoUri, dataSourceFactory);
            }
        }

        return null;
    }

    private MediaSource buildMediaSourceWithCache(Uri uri, DefaultDataSourceFactory dataSourceFactory) {
        // The cached path uses the factory from VideoCacheUtils in place of the plain network data
        // source.
        CacheDataSourceFactory cacheDataSourceFactory = VideoCacheUtils.makeCacheDataSourceFactory(context);
        return new ExtractorMediaSource.Factory(cacheDataSourceFactory).createMediaSource(uri);
    }
}
