/*
 * Configures the global Universal Image Loader instance. Images are decoded as RGB_565, cached on
 * disk but not in memory, downloaded with 5-second connect and read timeouts, and loaded on
 * threads one step above normal priority. init stores the directory name in a static field before
 * building the disk cache, because both directory helpers read that field. The disk cache is an
 * LRU cache capped at 200 files, with an unlimited cache as the fallback.
 */
package com.zenvitec.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class ImageLoaderConfigurator {

    private static final String DEFAULT_DIR_NAME = "bc-images";
    private static final boolean CACHE_ON_DISK = true;
    private static final boolean CACHE_IN_MEMORY = false;
    private static final int TIMEOUT_MS = 5000;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;
    private static final int THREAD_PRIORITY = Thread.NORM_PRIORITY + 1;
    private static final int MAX_FILE_COUNT = 200;
    /**
     * Holds the last non-empty name passed to init; a later init with an empty name reuses it.
     */
    private static String cacheDirName = DEFAULT_DIR_NAME;

    public static void init(Context context, String dirName) {
        if (!TextUtils.isEmpty(dirName)) {
            cacheDirName = dirName;
        }

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(CACHE_IN_MEMORY)
                .cacheOnDisk(CACHE_ON_DISK)
                .bitmapConfig(BITMAP_CONFIG)
                .build();

        FileNameGenerator fileNameGenerator = DefaultConfigurationFactory.createFileNameGenerator();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .diskCache(createDiskCache(context, fileNameGenerator, 0, MAX_FILE_COUNT))
                .threadPriority(THREAD_PRIORITY)
                .imageDownloader(new BaseImageDownloader(context, TIMEOUT_MS, TIMEOUT_MS))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * The reserve directory sits in internal storage, so the cache has somewhere to go if the
     * individual directory cannot be used.
     */
    private static DiskCache createDiskCache(Context context, FileNameGenerator diskCacheFileNameGenerator, long diskCacheSize, int diskCacheFileCount) {
        File reserveCacheDir = getDiskCacheDir(context);

        // The only caller passes a count of 200, so this branch is always taken. The unlimited
        // cache is reached only if LruDiskCache throws IOException.
        if (diskCacheSize > 0 || diskCacheFileCount > 0) {
            File individualCacheDir = getIndividualCacheDir(context);
            try {
                return new LruDiskCache(individualCacheDir, reserveCacheDir, diskCacheFileNameGenerator, 0L,
                        diskCacheFileCount);
            } catch (IOException e) {
                L.e(e);
            }
        }

        File cacheDir = StorageUtils.getCacheDirectory(context);
        return new UnlimitedDiskCache(cacheDir, reserveCacheDir, diskCacheFileNameGenerator);
    }

    private static File getDiskCacheDir(Context context) {
        // The second argument, false, asks for internal cache storage rather than external
        // storage.
        File cacheDir = StorageUtils.getCacheDirectory(context, false);

        File individualDir = new File(cacheDir, cacheDirName);
        // If the subdirectory cannot be created, the cache root itself serves as the reserve.
        if (individualDir.exists() || individualDir.mkdir()) {
            cacheDir = individualDir;
        }
        return cacheDir;
    }

    private static File getIndividualCacheDir(Context context) {
        return StorageUtils.getIndividualCacheDirectory(context, cacheDirName);
    }
}
