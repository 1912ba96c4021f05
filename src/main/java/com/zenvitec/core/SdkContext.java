/*
 * Static holder for the application context and a main-thread Handler. init must run before
 * getResources, getDrawable or showToast, because they use those fields without checks. reset
 * clears only the context; the handler and the cached debuggable flag survive.
 */
package com.zenvitec.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public final class SdkContext {

    private static Context appContext;
    private static Handler mainHandler;
    private static Boolean isDebuggable;

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context shouln't be null");
        }
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void reset() {
        appContext = null;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Resources getResources() {
        return appContext.getResources();
    }

    public static Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    /**
     * The flag is cached after the first successful read. While no context is set, or if the read
     * throws, it returns false without caching, so a later call tries again.
     */
    public static boolean checkDebuggable() {
        if (isDebuggable != null) {
            return isDebuggable;
        }

        try {
            if (appContext == null) {
                return false;
            }
            isDebuggable = (0 != (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            return isDebuggable;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Null or empty messages are dropped. Posting to the main looper lets callers use any thread,
     * and the toast is shown centered for the long duration.
     */
    public static void showToast(final CharSequence message) {
        if (message == null || message.length() <= 0) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(appContext, message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset(), toast.getYOffset());
                toast.show();
            }
        });
    }

}
