/*
 * Sets up the global Universal Image Loader singleton. Images are cached on disk only, decoded as
 * RGB_565, and fetched with 5-second connect and read timeouts. createDiskCache picks the cache:
 * an LRU cache in a per-app folder whenever a size or file limit is positive, with a reserve
 * folder in internal cache storage, and an unlimited cache otherwise or when the LRU cache fails
 * to open.
 */
package com.zenvitec.buzzad.benefit.presentation;

import android.content.Context;
import android.graphics.Bitmap;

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

public class UILHelper {
    /**
     * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory of
     * decoded bitmaps but drops alpha.
     */
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

    public static void initializeUIL(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(bitmapConfig)
                .build();

        FileNameGenerator fileNameGenerator = DefaultConfigurationFactory.createFileNameGenerator();
        // A size of 0 with a file count of 200 still takes the LRU branch in createDiskCache,
        // because 200 > 0 passes the check. The cache is then bounded by file count alone.
        long maxDiskCacheSize = 0L;
        int maxFileCount = 200;

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .diskCache(createDiskCache(context, fileNameGenerator, maxDiskCacheSize, maxFileCount))
                .threadPriority(6)
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 5 * 1000))
                .build();

        ImageLoader.getInstance().init(config);
    }

    private static DiskCache createDiskCache(Context context, FileNameGenerator fileNameGenerator, long maxDiskCacheSize, int maxFileCount) {
        File reserveCacheDir = getImageCacheDir(context);
        // Both limits are passed down, but the LRU cache is built with a literal 0 size and only
        // maxFileCount. If its constructor throws IOException, the error is logged and the
        // unlimited cache below is used instead.
        if (maxDiskCacheSize > 0 || maxFileCount > 0) {
            File individualCacheDir = getIndividualImageCacheDir(context);
            try {
                return new LruDiskCache(individualCacheDir, reserveCacheDir, fileNameGenerator, 0L, maxFileCount);
            } catch (IOException e) {
                L.e(e);
            }
        }

        // The fallback cache sits in the library's default cache directory and shares the same
        // reserve directory.
        File individualImageDir = StorageUtils.getCacheDirectory(context);
        return new UnlimitedDiskCache(individualImageDir, reserveCacheDir, fileNameGenerator);
    }

    /**
     * The reserve directory is the "buzzad-benefit-images" subfolder of the internal cache
     * directory (external storage not preferred). If that folder neither exists nor can be
     * created, the cache directory itself is returned.
     */
    private static File getImageCacheDir(Context context) {
        File cacheDir = StorageUtils.getCacheDirectory(context, false);
        File imageCacheDir = new File(cacheDir, "buzzad-benefit-images");
        if (imageCacheDir.exists() || imageCacheDir.mkdir()) {
            cacheDir = imageCacheDir;
        }
        return cacheDir;
    }

    private static File getIndividualImageCacheDir(Context context) {
        return StorageUtils.getIndividualCacheDirectory(context, "buzzad-benefit-images");
    }
}
