// Stand-in for ExoPlayer 2 (a media renderer, not rebuilt here): only the members this project calls.
package com.google.android.exoplayer2.upstream.cache;

/**
 * Flags for CacheDataSourceFactory.
 */
public final class CacheDataSource {
    /** Wait for a cache span another reader holds instead of bypassing the cache. */
    public static final int FLAG_BLOCK_ON_CACHE = 1;
    /** Read from upstream when the cache fails. */
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;

    private CacheDataSource() {
    }
}
