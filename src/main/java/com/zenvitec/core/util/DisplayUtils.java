/*
 * Converts between dp and pixels using the current display metrics, and reports the default
 * display size. getDisplaySize measures once and caches the result in a static Point.
 * getScreenSize works on a copy of that Point, so swapping it into portrait order never changes
 * the cached value.
 */
package com.zenvitec.core.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.zenvitec.core.SdkContext;

public class DisplayUtils {
    static Point screenSize;

    public static int dpToPx(float dp) {
        Resources r = SdkContext.getResources();
        // The cast truncates: at density 1.5, 3dp becomes 4.5 and is returned as 4.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    public static float pxToDp(float px) {
        Resources r = SdkContext.getResources();
        // The inverse is not rounded: 15px at density 1.5 gives 10.0.
        float dp = px / r.getDisplayMetrics().density;
        return dp;
    }

    public static Point getScreenSize() {
        // Copied so the swap below cannot change the shared cached Point.
        Point size = new Point(getDisplaySize());

        // in landscape, report the size in portrait order
        if (SdkContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(size.x > size.y){
                size.set(size.y, size.x);
            }
        }
        return size;
    }

    public static Point getDisplaySize() {
        // Measured only on the first call, so a later rotation does not refresh the cached width
        // and height order.
        if (screenSize == null) {
            screenSize = new Point();
            WindowManager wm = (WindowManager) SdkContext.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            // Display.getSize is available from API 13; earlier releases read width and height
            // separately.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
                wm.getDefaultDisplay().getSize(screenSize);
            } else {
                @SuppressWarnings("deprecation")
                Display d = wm.getDefaultDisplay();
                @SuppressWarnings("deprecation")
                int width = d.getWidth();
                @SuppressWarnings("deprecation")
                int height = d.getHeight();
                screenSize.set(width, height);
            }
        }
        return screenSize;
    }
}
