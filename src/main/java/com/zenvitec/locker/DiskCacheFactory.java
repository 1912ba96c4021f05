package com.zenvitec.locker;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;

class DiskCacheFactory {
    /**
     * The image loader's own disk cache, limited to maxFiles files (unlimited when it cannot be
     * opened).
     */
    static DiskCache create(Context context, int maxFiles) {
        return DefaultConfigurationFactory.createDiskCache(context,
                DefaultConfigurationFactory.createFileNameGenerator(), 0, maxFiles);
    }
}
