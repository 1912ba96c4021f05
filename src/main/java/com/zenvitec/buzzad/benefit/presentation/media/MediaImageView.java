/*
 * Image view that loads an ad image through Universal Image Loader, showing a placeholder while
 * loading, on failure or for an empty URL. It can also fix its height to a ratio of its measured
 * width.
 */
package com.zenvitec.buzzad.benefit.presentation.media;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.zenvitec.buzzad.benefit.nativead.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MediaImageView extends AppCompatImageView implements MediaViewComponent{

    /**
     * Height-to-width ratio used when the creative gives no width; onMeasure multiplies the width
     * by it.
     */
    public static final float DEFAULT_ASPECT_RATIO = 0.5225f;

    private double aspectRatio;

    public MediaImageView(Context context) {
        super(context);
    }

    public MediaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadMediaImage(String imageUrl) {
        ImageLoader.getInstance().displayImage(
                imageUrl,
                this,
                new DisplayImageOptions.Builder()
                        .showImageOnFail(R.drawable.bz_ic_placeholder)
                        .showImageOnLoading(R.drawable.bz_ic_placeholder)
                        .showImageForEmptyUri(R.drawable.bz_ic_placeholder)
                        .build()
        );
    }

    @Override
    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Triggers a new measurement so the changed ratio takes effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero, the default, keeps the normal measurement. A positive ratio makes both dimensions
        // exact: width 1000 at 0.5225 gives height 522, because the int cast drops the fraction.
        if (aspectRatio > ASPECT_RATIO_NONE) {
            int originalWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int calculatedHeight = (int) (originalWidth * aspectRatio);

            super.onMeasure(
                    View.MeasureSpec.makeMeasureSpec(originalWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(calculatedHeight, View.MeasureSpec.EXACTLY));
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
