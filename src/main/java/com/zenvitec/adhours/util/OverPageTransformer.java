package com.zenvitec.adhours.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The page being left stays in place while the next page slides over it.
 */
public class OverPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        if (position > -1.0F && position < 0) {
            view.setTranslationX(-position * view.getWidth());
        } else {
            view.setTranslationX(0);
        }
    }
}
