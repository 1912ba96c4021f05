/*
 * Loads images by URL through the Universal Image Loader singleton and reports the outcome through
 * BitmapCallback. It also draws text into a square bitmap. displayImage is the single loading
 * path: loadImage feeds it a target with no view, and loadIntoView feeds it an ImageView target
 * plus a wrapping callback. A completed load maps to onSuccess. A failed or cancelled load maps to
 * onFailure, and so does an exception thrown while starting the load. An empty URL returns without
 * calling the callback at all.
 */
package com.zenvitec.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.ui.BuzzUiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * This class is used to load a bitmap image.
 */
public class BitmapUtils {
    static final String TAG = "BitmapUtils";

    /**
     * The side of the square is the larger of the rounded text width and height. For example, with
     * ascent -20, descent 5 and a measured width of 30.4, width is 30 and height is
     * (int)(20+5+0.5)=25, so the bitmap is 30x30. It is filled with bgColor and the text is drawn
     * centred at x=15 on baseline y=20.
     */
    public static Bitmap createTextBitmap(String text, float textSize, int textColor, int bgColor) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

        float baseline = -textPaint.ascent(); // ascent() is negative
        int textWidth =  (int) (textPaint.measureText(text) + 0.5f); // round
        int textHeight = (int) (baseline + textPaint.descent() + 0.5f);

        int size = Math.max(textWidth, textHeight);

        // Empty text can measure 0, and Bitmap.createBitmap rejects a dimension of 0, hence the
        // floor of 1.
        size = Math.max(size, 1);

        Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);
        Paint paint = new Paint();
        paint.setColor(bgColor);
        canvas.drawRect(0, 0, size, size, paint);
        // size/2 is integer division, so an odd side such as 31 centres the text at x=15.
        canvas.drawText(text, size/2, baseline, textPaint);

        return image;
    }

    public interface BitmapCallback {
        void onFailure();

        void onSuccess(Bitmap bitmap);
    }

    public static void displayImage(String url, ImageAware aware, final BitmapCallback callback) {
        // No callback fires here, so a caller waiting on the callback receives no signal for an
        // empty URL.
        if (StringUtils.isEmpty(url)) {
            return;
        }

        try {
            ImageLoader.getInstance().displayImage(url, aware, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    if (Logger.isLoggable()) {
                        Logger.warn(TAG, "[" + TAG + "] onLoadingStarted() " + url);
                    }
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // Logging is conditional, but onFailure below fires whether or not logging is
                    // on.
                    if (Logger.isLoggable()) {
                        Logger.warn(TAG, "[" + TAG + "] onLoadingFailed() " + url);
                        Logger.errorWithTag(TAG, "Reason: " + failReason.getType().name());
                        Logger.logException(failReason.getCause());
                    }

                    if (callback != null) {
                        callback.onFailure();
                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (Logger.isLoggable()) {
                        Logger.debug(TAG, "[" + TAG + "] onLoadingComplete() " + url);
                    }

                    if (callback != null) {
                        callback.onSuccess(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    if (Logger.isLoggable()) {
                        Logger.warn(TAG, "[" + TAG + "] onLoadCancelled() " + url);
                    }

                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            });
        } catch (Exception e) {
            if (Logger.isLoggable()) {
                Logger.logException(TAG, "onLoadFailed() " + url, e);
            }
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    public static void loadImage(String url, BitmapCallback callback) {
        // There is no target view; the bitmap is delivered only to the callback.
        ImageSize targetImageSize = new ImageSize(0, 0);
        BitmapUtils.displayImage(url, new NonViewAware(targetImageSize, ViewScaleType.CROP), callback);
    }

    public static void loadIntoView(String url, final ImageView imageView, final BitmapCallback callback) {
        // When the view's context is destroyed or finishing, onSuccess returns early, skipping
        // both setImageBitmap and the caller's onSuccess, so the caller hears nothing in that
        // case.
        BitmapUtils.displayImage(url, new ImageViewAware(imageView), new BitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (BuzzUiUtils.isDestroyedOrFinishing(imageView.getContext())) {
                    return;
                }

                imageView.setImageBitmap(bitmap);

                if (callback != null) {
                    callback.onSuccess(bitmap);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

}
