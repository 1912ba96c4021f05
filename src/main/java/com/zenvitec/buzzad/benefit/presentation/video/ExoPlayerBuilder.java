/*
 * Builds the SimpleExoPlayer used for each ad, with a short buffering window tuned for small ad
 * clips.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import android.content.Context;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

public class ExoPlayerBuilder {
    private final Context context;

    public ExoPlayerBuilder(Context context) {
        this.context = context;
    }

    public SimpleExoPlayer build() {
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector();

        // The first argument asks the allocator to trim its memory on reset; the second is the
        // size of each allocation.
        DefaultAllocator allocator = new DefaultAllocator(true, 16646144);
        // The buffer is kept between 5 and 10 seconds of media. Playback starts after 2.5 s is
        // buffered, or after 5 s when resuming from a rebuffer.
        int minBufferMS = 5000;
        int maxBufferMS = 10000;
        int bufferForPlaybackMS = 2500;
        int bufferForPlaybackAfterRebufferMS = 5000;
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(allocator)
                .setBufferDurationsMs(minBufferMS, maxBufferMS, bufferForPlaybackMS, bufferForPlaybackAfterRebufferMS)
                .createDefaultLoadControl();

        return ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
    }
}
