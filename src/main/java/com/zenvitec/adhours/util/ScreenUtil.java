package com.zenvitec.adhours.util;

import android.content.Context;

import com.zenvitec.locker.Utils;

public class ScreenUtil {
    /**
     * dp to pixels for this screen's density, truncated toward zero.
     */
    public static int dip2px(Context context, float dp) {
        return Utils.dpToPx(context, dp);
    }
}
