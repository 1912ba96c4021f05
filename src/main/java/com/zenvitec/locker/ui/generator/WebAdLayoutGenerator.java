/*
 * Places a web creative's ad view in a RelativeLayout. Full-screen creatives fill it, with the
 * close view at its top-right. Others get a box centred in the layout that fits within the display
 * width and 60% of its height while keeping the creative's height-to-width ratio. When a close
 * view is given in that case, both views go into a FrameLayout of the box's size, so the close
 * view sits at the box's top-right.
 */
package com.zenvitec.locker.ui.generator;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzcore.model.creative.CreativeWeb;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.ui.AdLayoutGenerator;

public class WebAdLayoutGenerator implements AdLayoutGenerator<CreativeWeb> {
    /**
     * Share of the display height the non-full-screen box may use.
     */
    protected static final double MAX_HEIGHT_RATIO = 0.6d;
    private static final String TAG = "WebAdLayoutGenerator";

    @Override
    public ViewGroup generate(Context context, ViewGroup container, BuzzCampaign buzzCampaign, View adView, @Nullable View closeView, boolean autoClose) {
        CreativeWeb creativeWeb = (CreativeWeb) buzzCampaign.getCreative();

        RelativeLayout rootLayout = new RelativeLayout(context);

        if (creativeWeb.getSizeType().equals(Creative.SizeType.FULLSCREEN)) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rootLayout.addView(adView, layoutParams);

            if (closeView != null) {
                LayoutParams closeButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                rootLayout.addView(closeView, closeButtonParams);
            }
        } else {
            int webPageWidth;
            int webPageHeight;

            // Get size info
            DisplayMetrics displayMetrics = new DisplayMetrics();
            //get the default display
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            webPageWidth = displayMetrics.widthPixels;
            webPageHeight = (int) (displayMetrics.heightPixels * MAX_HEIGHT_RATIO);
            // Both are height-per-width ratios; e.g. a 1080x1920 display gives a 1080x1152 box
            // with a ratio of about 1.067.
            double deviceRatio = webPageHeight / (double) webPageWidth;
            double webPageRatio = creativeWeb.getHeight() / (double) creativeWeb.getWidth();

            // A taller creative such as 320x480 (ratio 1.5) keeps the box height and narrows to
            // (int)(1152/1.5) = 768px; a wider one such as 300x250 keeps 1080px and gets 900px of
            // height.
            if (deviceRatio < webPageRatio) {
                LogHelper.d(TAG, "deviceRatio < webPageRatio");
                webPageWidth = (int) (webPageHeight / webPageRatio);
            } else {
                LogHelper.d(TAG, "deviceRatio >= webPageRatio");
                webPageHeight = (int) (webPageWidth * webPageRatio);
            }
            LogHelper.d(TAG, String.format("Webview size : %dpx x %dpx", webPageWidth, webPageHeight));

            LayoutParams layoutParams = new LayoutParams(webPageWidth, webPageHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            // Without a close view the ad view takes the box params directly; otherwise the
            // FrameLayout takes them, the ad view fills it, and the close view is added last so it
            // is drawn on top.
            if (closeView == null) {
                rootLayout.addView(adView, layoutParams);
            } else {
                FrameLayout frameLayout = new FrameLayout(context);
                rootLayout.addView(frameLayout, layoutParams);
                frameLayout.addView(adView);
                FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                closeButtonParams.gravity = Gravity.RIGHT | Gravity.TOP;
                frameLayout.addView(closeView, closeButtonParams);
            }
        }

        return rootLayout;
    }
}
