/*
 * Builds ExoPlayer data source factories that read video through one shared on-disk cache, with a
 * default upstream factory fetching whatever is not cached. The cache is created on the first call
 * and reused by all later ones, evicting least-recently-used data above 50 MB. The private helpers
 * choose its directory: an existing app cache subfolder first, else a writable external cache
 * subfolder, else the app cache path, created if missing.
 */
package com.zenvitec.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class VideoCacheUtils {
    // LRU Eviction size
    private static final int MAX_CACHE_SIZE = 50 * 1024 * 1024; // 50MB
    private static final String CACHE_DIR_NAME = "bs-videos";

    /**
     * Shared by every factory; volatile so the double-checked creation below publishes a fully
     * built cache to other threads.
     */
    private static volatile SimpleCache cache;

    public static CacheDataSourceFactory makeCacheDataSourceFactory(Context context) {
        Context appContext = context.getApplicationContext();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        String userAgent = Util.getUserAgent(appContext, appContext.getPackageName());
        DefaultDataSourceFactory upstreamDataSourceFactory = new DefaultDataSourceFactory(appContext, userAgent, bandwidthMeter);

        // Only the first call's context decides the cache directory; later calls reuse that cache
        // whatever context they pass.
        if (cache == null) {
            synchronized (VideoCacheUtils.class) {
                if (cache == null) {
                    LeastRecentlyUsedCacheEvictor leastRecentlyUsedCacheEvictor = new LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE);
                    cache = new SimpleCache(VideoCacheUtils.getVideoCacheDirectory(appContext, true), leastRecentlyUsedCacheEvictor);
                }
            }
        }

        // Reads wait when another reader holds the cached span, and cache errors fall back to
        // reading from upstream.
        return new CacheDataSourceFactory(cache, upstreamDataSourceFactory, CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    private static File getVideoCacheDirectory(Context context, boolean preferExternal) {
        File cacheDir = resolveCacheDirectory(context, CACHE_DIR_NAME, preferExternal);
        if (!cacheDir.exists()) {
            // mkdir creates only this last folder; its parent cache directory comes from the
            // Context.
            cacheDir.mkdir();
        }
        return cacheDir;
    }

    private static File resolveCacheDirectory(Context context, String subdirectory,
                                            boolean preferExternal) {
        // Example: on a first run with no app-cache bs-videos folder and a writable external
        // cache, the external subfolder is picked; once the app-cache folder exists, it always
        // wins.
        File baseDirectory = getCacheSubdirectory(context, subdirectory);
        if (baseDirectory != null && baseDirectory.exists()) {
            return baseDirectory;
        }

        if (!preferExternal) {
            return baseDirectory;
        }

        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null && externalCacheDir.canWrite()) {
            return subdirectory != null ? new File(externalCacheDir, subdirectory) : externalCacheDir;
        }

        return baseDirectory;
    }

    private static File getCacheSubdirectory(Context context, String subdirectory) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        return subdirectory != null ? new File(cacheDir, subdirectory) : cacheDir;
    }

}
