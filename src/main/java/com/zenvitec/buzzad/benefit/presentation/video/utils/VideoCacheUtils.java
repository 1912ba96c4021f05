/*
 * Builds ExoPlayer data source factories that read video through a single on-disk cache shared by
 * the whole process and shrunk by least-recent use. Reads the cache cannot serve go to a default
 * network source. The cache folder is the internal cache's bs-videos folder if it exists,
 * otherwise the external one when it is writable.
 */
package com.zenvitec.buzzad.benefit.presentation.video.utils;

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

    /**
     * volatile makes the double-checked locking below publish a fully built cache to other
     * threads.
     */
    private static volatile SimpleCache cache;

    public static CacheDataSourceFactory makeCacheDataSourceFactory(Context context) {
        context = context.getApplicationContext();

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        String userAgent = Util.getUserAgent(context, context.getPackageName());
        DefaultDataSourceFactory upstreamFactory =
                new DefaultDataSourceFactory(context, userAgent, bandwidthMeter);

        // Lazily initialize if there is no wrapped cache values.
        if (null == cache) {
            synchronized (VideoCacheUtils.class) {
                if (null == cache) {
                    // 50 * 1024 * 1024 = 52,428,800 bytes (50 MiB). Once that is exceeded, the
                    // least recently used files are evicted.
                    LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(50 * 1024 * 1024);

                    SimpleCache cache = new SimpleCache(getVideoCacheDir(context, true), evictor);

                    VideoCacheUtils.cache = cache;
                }
            }
        }

        // FLAG_BLOCK_ON_CACHE makes a read wait while another reader holds the same cache span.
        // FLAG_IGNORE_CACHE_ON_ERROR switches to the upstream source after a cache read error.
        return new CacheDataSourceFactory(cache, upstreamFactory,
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    private static File getVideoCacheDir(Context context, boolean checkExists) {
        File file = resolveCacheFile(context, "bs-videos", checkExists);
        if (!file.exists()) {
            // mkdir creates only the last folder, which works because the parent is the platform
            // cache folder.
            file.mkdir();
        }
        return file;
    }

    private static File resolveCacheFile(Context context, String subDirName, boolean checkDirExists) {
        // Example: on a first run internal/bs-videos does not exist yet, so if external storage is
        // writable, external/bs-videos is returned and then created by getVideoCacheDir.
        File bsUtilsDir = getCacheSubFile(context, subDirName);

        if (bsUtilsDir != null && bsUtilsDir.exists()) {
            return bsUtilsDir;
        }

        if (!checkDirExists) {
            return bsUtilsDir;
        }

        // Falls back to the external cache directory when the internal one is missing
        File externalCacheDir = context.getExternalCacheDir();

        if (externalCacheDir == null || !externalCacheDir.canWrite()) {
            // Falls back to the internal path even though it does not exist; this is null if
            // getCacheDir returned null.
            return bsUtilsDir;
        }

        if (subDirName != null) {
            return new File(externalCacheDir, subDirName);
        }

        return externalCacheDir;
    }

    private static File getCacheSubFile(Context context, String subDirName) {
        File cacheFile = context.getCacheDir();
        if (cacheFile == null) {
            return null;
        }

        if (subDirName != null) {
            cacheFile = new File(cacheFile, subDirName);
        }

        return cacheFile;
    }

}
