/*
 * Fades a ViewPager page as it scrolls off to the left, and hides pages more than one position
 * away.
 */
package com.zenvitec.adhours.util;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class FadeOutTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            // Pages fully off screen are transparent. The one to the left fades faster than it
            // moves; for example, at -0.5 alpha is 0.3, and from about -0.71 onward it clamps to
            // 0. The current page and those to the right stay opaque.
            if (position <= -1.0F || position >= 1.0F) {
                view.setAlpha(0);
            } else if (position < 0) {
                view.setAlpha(Math.max(0, position * 1.4f + 1.0f));
            } else {
                view.setAlpha(1);
            }

        }
    }
}
