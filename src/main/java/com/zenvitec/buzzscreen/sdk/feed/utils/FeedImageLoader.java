/*
 * Holds a lazily created ImageLoader singleton that is set up by the static init call, which
 * should come before any display call. init configures disk-only caching, RGB_565 decoding, a
 * 100-file disk cache from FeedImageDiskCacheFactory and equal connect and read timeouts.
 * displayImageWithOption sizes the target view and shows a default drawable while loading or on
 * failure. preloadBitmap downloads into the disk cache without a view.
 */
package com.zenvitec.buzzscreen.sdk.feed.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenvitec.core.util.StringUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class FeedImageLoader extends ImageLoader {
	public static final int HTTP_READ_TIMEOUT = 5000;

	/**
	 * volatile makes the double-checked locking in getInstance publish the fully built instance to
	 * other threads.
	 */
	private static volatile FeedImageLoader instance;

	/**
	 * RGB_565 uses 2 bytes per pixel and has no alpha channel, halving memory against ARGB_8888.
	 */
	private static final Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

	public static FeedImageLoader getInstance() {
		if (instance == null) {
			synchronized (FeedImageLoader.class) {
				if (instance == null) {
					instance = new FeedImageLoader();
				}
			}
		}

		return instance;
	}

	public static void init(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.bitmapConfig(bitmapConfig)
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.defaultDisplayImageOptions(options)
			.diskCache(FeedImageDiskCacheFactory.createDiskCache(context, 100))
			.threadPriority(6)
			.imageDownloader(new BaseImageDownloader(context, HTTP_READ_TIMEOUT, HTTP_READ_TIMEOUT))
			.build();
		FeedImageLoader.getInstance().init(config);
	}

	/**
	 * Per-call options replace the defaults from init, so only memory-off and disk-on caching plus
	 * the placeholders apply here.
	 */
	public void displayImageWithOption(String src, ImageView imageView, int imageMinWidth, int imageMinHeight, double ratio) {
		DisplayImageOptions.Builder optionBuilder = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true);

		optionBuilder.showImageOnLoading(R.drawable.ic_image_default)
				.showImageOnFail(R.drawable.ic_image_default);

		// Setting the minimum size before the load keeps the placeholder at the final dimensions,
		// and FIT_XY then stretches the image to the view bounds.
		imageView.setMinimumWidth(imageMinWidth);
		imageView.setMinimumHeight(imageMinHeight);

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		displayImage(src, imageView, optionBuilder.build());
	}

	/**
	 * Null or empty URLs are ignored.
	 */
	public void preloadBitmap(String imageUrl) {
		if (StringUtils.isEmpty(imageUrl))
			return;

		ImageSize imageSize = new ImageSize(0,0);

		// NonViewAware has no view to draw into, so the image is only fetched and stored to disk;
		// the null listener drops completion events.
		displayImage(imageUrl, new NonViewAware(imageSize, ViewScaleType.CROP), (ImageLoadingListener) null);
	}
}
