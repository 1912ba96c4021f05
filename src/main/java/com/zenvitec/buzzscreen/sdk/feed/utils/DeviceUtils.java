package com.zenvitec.buzzscreen.sdk.feed.utils;

import android.content.Context;
import android.graphics.Point;
import android.provider.Settings;
import android.view.WindowManager;

import com.zenvitec.locker.Utils;

/**
 * Device lookups for the feed. Carrier, MCC/MNC, network type, lock state and URL encoding are
 * the locker's Utils methods, inherited here.
 */
public class DeviceUtils extends Utils {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Size of the display in its current orientation, in pixels.
     */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Size of the display as if held upright: x is the shorter side.
     */
    public static Point getPortraitScreenSize(Context context) {
        Point size = getScreenSize(context);
        return new Point(Math.min(size.x, size.y), Math.max(size.x, size.y));
    }
}
