/*
 * Wraps the image loader singleton used by the locker. initialize, called from BuzzLocker's
 * constructor, turns off memory caching, turns on disk caching, sets RGB_565 bitmaps and installs
 * a downloader with 5-second timeouts, so it must run before any image is loaded.
 * displayImageWithOption builds options for one call, with an optional alpha channel and an
 * optional crop to a maximum height-to-width ratio.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.support.annotation.RestrictTo;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class BuzzLockerImageLoader extends ImageLoader {
    /**
     * Passed to the downloader as both the connect and the read timeout, in milliseconds.
     */
    public static final int HTTP_READ_TIMEOUT = 5000;
    private static volatile BuzzLockerImageLoader instance;
    /**
     * RGB_565 has no alpha channel and uses 2 bytes per pixel.
     */
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

    public static BuzzLockerImageLoader getInstance() {
        if (instance == null) {
            synchronized (BuzzLockerImageLoader.class) {
                if (instance == null) {
                    instance = new BuzzLockerImageLoader();
                }
            }
        }
        return instance;
    }

    static void initialize(Context context) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(bitmapConfig)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .diskCache(DiskCacheFactory.create(context, 200))
                .threadPriority(6)
                .imageDownloader(new BaseImageDownloader(context, HTTP_READ_TIMEOUT, HTTP_READ_TIMEOUT))
                .build();

        BuzzLockerImageLoader.getInstance().init(config);
    }

    /**
     * When withAlpha is false, RGB_565 is used; when it is true, the library default applies. A
     * positive maxRatio crops images taller than maxRatio × width. For example, with maxRatio 1.5
     * a 400×900 image becomes 400×600.
     */
    public void displayImageWithOption(String url, ImageView imageView, final ImageLoadingListener listener, boolean withAlpha, final float maxRatio) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true);

        if (!withAlpha) {
            builder.bitmapConfig(bitmapConfig);
        }

        if (maxRatio > 0) {
            builder.postProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bmp) {
                    // extractThumbnail crops around the centre. If it runs out of memory, the
                    // uncropped bitmap is returned.
                    if ((float) bmp.getHeight()/bmp.getWidth() > maxRatio && bmp.getWidth() > 0) {
                        float ratio = maxRatio;
                        if ((int)(bmp.getWidth() * ratio) > 0) {
                            try {
                                bmp = ThumbnailUtils.extractThumbnail(bmp, bmp.getWidth(), (int)(bmp.getWidth() * ratio));
                            } catch (OutOfMemoryError ignore) {
                                // keep the original bitmap
                            }
                        }
                    }
                    return bmp;
                }
            });

        }

        displayImage(url, imageView, builder.build(), listener);
    }

}
