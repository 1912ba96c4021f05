/*
 * Chooses the disk cache for feed images. A positive file limit selects an LRU cache in a per-user
 * "feed-images" directory. If that limit is zero or less, or the LRU cache throws, it uses an
 * unlimited cache in the app cache directory. In both cases the "feed-images" folder under the app
 * cache is passed as the reserve directory.
 */
package com.zenvitec.buzzscreen.sdk.feed.utils;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.IOException;

class FeedImageDiskCacheFactory {
    static DiskCache createDiskCache(Context context, int maxNumberOfFiles) {
        File feedImageDir = getFeedImageDirectory(context);
        FileNameGenerator fileNameGenerator = DefaultConfigurationFactory.createFileNameGenerator();
        if (maxNumberOfFiles > 0) {
            File individualDir = getIndividualFeedImageDirectory(context);
            try {
                // A size of 0 leaves the file count as the only bound.
                return new LruDiskCache(individualDir, feedImageDir, fileNameGenerator, 0, maxNumberOfFiles);
            } catch (IOException e) {
                // The failure is only logged; control falls through to the unlimited cache.
                L.e(e);
            }
        }

        File internalCacheDir = StorageUtils.getCacheDirectory(context);
        return new UnlimitedDiskCache(internalCacheDir, feedImageDir, fileNameGenerator);
    }

    private static File getFeedImageDirectory(Context context) {
        File appCacheDir = StorageUtils.getCacheDirectory(context, false);
        File feedImageDir = new File(appCacheDir, "feed-images");
        // If the folder can be neither found nor created, the cache root itself is used.
        if (feedImageDir.exists() || feedImageDir.mkdir()) {
            return feedImageDir;
        }
        return appCacheDir;
    }

    private static File getIndividualFeedImageDirectory(Context context) {
       return StorageUtils.getIndividualCacheDirectory(context, "feed-images");
    }
}
