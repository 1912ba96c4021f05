/*
 * Plays a campaign's video from a direct URL. createMediaSource builds an HLS source or a cached
 * progressive source based on the URL, and onPrepare rewinds the player, resumes playback and
 * starts the reward progress counter. Ad readiness and the ad unit id are both read from the
 * DirectVideoAdTracker created in the constructor.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.net.Uri;

import com.zenvitec.exoplayer2.VideoCacheUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

class DirectVideoAdManager extends VideoAdManager<DirectVideoAdTracker> {

    private String videoUrl;

    DirectVideoAdManager(BuzzCampaign campaign, String videoUrl) {
        super(campaign);
        this.videoUrl = videoUrl;
        this.videoAdTracker = new DirectVideoAdTracker(campaign);
    }

    @Override
    MediaSource createMediaSource(Context context) {
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        String userAgent = Util.getUserAgent(context, context.getPackageName());
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent, bandwidthMeter);

        Uri uri = Uri.parse(videoUrl);
        MediaSource mediaSource = null;

        // The content type is inferred from the URI: HLS streams through the plain data source,
        // while TYPE_OTHER, such as a plain file URL, reads through the video cache. Any other
        // type matches no case, and null is returned.
        switch (Util.inferContentType(uri)) {
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
                CacheDataSourceFactory cacheDataSourceFactory = VideoCacheUtils.makeCacheDataSourceFactory(context);
                mediaSource = new ExtractorMediaSource.Factory(cacheDataSourceFactory).createMediaSource(uri);
                break;
        }

        return mediaSource;
    }


    @Override
    String getAdUnitId() {
        return videoAdTracker.getAdUnitId();
    }

    @Override
    boolean isAdReady() {
        // Readiness is taken from the tracker's isVisibleFinal flag.
        return videoAdTracker.isVisibleFinal();
    }

    @Override
    void onPrepare(Context context) {
        // The player is held by the superclass; without one, preparation does nothing.
        if (player == null) {
            return;
        }

        player.seekTo(0);
        resumePlayback();
        startRewardProgressCounter();
    }
}
