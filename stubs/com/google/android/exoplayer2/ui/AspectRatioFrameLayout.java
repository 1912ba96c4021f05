// Stand-in for ExoPlayer 2 (a media renderer, not rebuilt here): only the members this project calls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A FrameLayout that resizes itself to the video's aspect ratio, as the resize mode says.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({RESIZE_MODE_FIT, RESIZE_MODE_FIXED_WIDTH, RESIZE_MODE_FIXED_HEIGHT, RESIZE_MODE_FILL,
            RESIZE_MODE_ZOOM})
    public @interface ResizeMode {
    }

    /** Shrink one side so the whole video fits. */
    public static final int RESIZE_MODE_FIT = 0;
    /** Keep the width, derive the height. */
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
    /** Keep the height, derive the width. */
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    /** Ignore the aspect ratio and fill the given size. */
    public static final int RESIZE_MODE_FILL = 3;
    /** Grow one side so the video covers the given size. */
    public static final int RESIZE_MODE_ZOOM = 4;

    /** Below this relative difference the size is left alone. */
    private static final float MAX_ASPECT_RATIO_DEFORMATION = 0.01f;

    private float videoAspectRatio;
    private int resizeMode = RESIZE_MODE_FIT;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Width divided by height of the video; 0 or less means not known. */
    public void setAspectRatio(float widthHeightRatio) {
        if (videoAspectRatio != widthHeightRatio) {
            videoAspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    public void setResizeMode(@ResizeMode int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (videoAspectRatio <= 0 || resizeMode == RESIZE_MODE_FILL) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float deformation = videoAspectRatio / ((float) width / height) - 1;
        if (Math.abs(deformation) <= MAX_ASPECT_RATIO_DEFORMATION) {
            return;
        }
        switch (resizeMode) {
            case RESIZE_MODE_FIXED_WIDTH:
                height = (int) (width / videoAspectRatio);
                break;
            case RESIZE_MODE_FIXED_HEIGHT:
                width = (int) (height * videoAspectRatio);
                break;
            case RESIZE_MODE_ZOOM:
                if (deformation > 0) {
                    width = (int) (height * videoAspectRatio);
                } else {
                    height = (int) (width / videoAspectRatio);
                }
                break;
            default:
                // The video is wider than the view: keep the width. Otherwise keep the height.
                if (deformation > 0) {
                    height = (int) (width / videoAspectRatio);
                } else {
                    width = (int) (height * videoAspectRatio);
                }
                break;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
