/*
 * Wraps a banner ad view in a RelativeLayout and, when the ad view carries layout params, stacks a
 * same-sized FrameLayout above it that consumes every touch except those in a 20dp square at its
 * top-right corner.
 */
package com.zenvitec.locker.ui.generator;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenvitec.buzzcore.model.creative.CreativeBanner;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.Utils;
import com.zenvitec.locker.ui.AdLayoutGenerator;

public class BannerAdLayoutGenerator implements AdLayoutGenerator<CreativeBanner> {
    @Override
    public ViewGroup generate(final Context context, ViewGroup container, BuzzCampaign buzzCampaign, View adView, @Nullable View closeView, boolean autoClose) {
        RelativeLayout rootContainer = new RelativeLayout(context);
        rootContainer.addView(adView);

        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
        // The overlay copies the ad view's params to get the same size, so without params no
        // overlay is added and the ad view gets every touch.
        if (layoutParams != null) {
            final int touchSize = Utils.dpToPx(context, 20);
            final FrameLayout touchBlocker = new FrameLayout(context);
            touchBlocker.setLayoutParams(layoutParams);
            touchBlocker.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Blocks touch except the top-right corner
                    Rect rect = new Rect(v.getWidth()- touchSize, 0, v.getWidth(), touchSize);
                    // Rect excludes its right and bottom edges; e.g. width 300px and touchSize
                    // 60px give Rect(240,0,300,60), so a touch at (250,10) is left unconsumed
                    // while (100,10) is consumed.
                    return !rect.contains((int)event.getX(), (int) event.getY());
                }
            });
            rootContainer.addView(touchBlocker);
        }

        return rootContainer;
    }
}
