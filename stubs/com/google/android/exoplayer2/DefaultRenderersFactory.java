// Stand-in for ExoPlayer 2 (a media renderer, not rebuilt here): only the members this project calls.
package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Holds the context the renderers would be built for. The stand-in player renders nothing itself.
 */
public class DefaultRenderersFactory {
    private final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }
}
