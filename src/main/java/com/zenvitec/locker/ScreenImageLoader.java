package com.zenvitec.locker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

/**
 * Loads one campaign image into its view through BuzzLockerImageLoader. The progress bar, if
 * set, shows while loading. Without a URL, or when loading fails, the empty cover image is shown.
 * On the first page an image already in the disk cache is drawn at once, so the lock screen
 * never shows that page blank.
 */
class ScreenImageLoader {
    private final String url;
    private final ImageView imageView;
    private final boolean firstPage;
    private ProgressBar progressBar;
    private float ratio = 0f;
    private int emptyCoverResId = 0;
    private boolean loading = false;
    private boolean loaded = false;

    ScreenImageLoader(String url, ImageView imageView, boolean firstPage) {
        this.url = url;
        this.imageView = imageView;
        this.firstPage = firstPage;
    }

    void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Images taller than this height/width ratio are cropped to it; 0 keeps them whole.
     */
    void setRatio(float ratio) {
        this.ratio = ratio;
    }

    void setEmptyCoverImage(int resId) {
        this.emptyCoverResId = resId;
    }

    /**
     * Called when the view is made and on every resume; an image shown or on its way is kept.
     */
    void load() {
        if (loaded || loading) {
            return;
        }
        if (Utils.isEmpty(url)) {
            showEmptyCover();
            return;
        }

        BuzzLockerImageLoader loader = BuzzLockerImageLoader.getInstance();
        if (firstPage) {
            File cached = DiskCacheUtils.findInCache(url, loader.getDiskCache());
            if (cached != null) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(cached.getPath()));
            }
        }
        loading = true;
        loader.displayImageWithOption(url, imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                setProgressVisible(true);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                loading = false;
                loaded = true;
                setProgressVisible(false);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loading = false;
                setProgressVisible(false);
                showEmptyCover();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                loading = false;
                setProgressVisible(false);
            }
        }, false, ratio);
    }

    private void showEmptyCover() {
        if (emptyCoverResId != 0) {
            imageView.setImageResource(emptyCoverResId);
        }
    }

    private void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
