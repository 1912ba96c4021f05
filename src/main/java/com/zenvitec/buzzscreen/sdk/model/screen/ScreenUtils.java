/*
 * Reports whether the device screen is on, using either a passed PowerManager or the one from the
 * context.
 */
package com.zenvitec.buzzscreen.sdk.model.screen;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public class ScreenUtils {
    private Context context;

    public ScreenUtils(Context context) {
        this.context = context;
    }

    public boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return isScreenOn(powerManager);
    }

    public boolean isScreenOn(PowerManager powerManager) {
        // isInteractive exists from API 20 (KITKAT_WATCH); earlier releases only offer isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isInteractive();
        }
        return powerManager.isScreenOn();
    }
}
