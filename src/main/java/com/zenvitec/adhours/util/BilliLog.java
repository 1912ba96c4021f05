/*
 * Wraps android.util.Log so that every error, info, debug, verbose and warning call is gated by
 * one compile-time flag. Crash breadcrumbs go to Crashlytics separately and are not gated.
 */
package com.zenvitec.adhours.util;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class BilliLog {
    /**
     * While this stays false, each Log-forwarding method below does nothing. Setting it to true
     * turns all of them on at once, because the checks read no other state.
     */
    public final static boolean ENABLE = false;

    public static void e(String tag, String message) {
        if (ENABLE) {
            Log.e(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (ENABLE) {
            Log.i(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (ENABLE) {
            Log.d(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (ENABLE) {
            Log.v(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (ENABLE) {
            Log.w(tag, message);
        }
    }

    public static void w(String tag, String message, Throwable tr) {
        if (ENABLE) {
            Log.w(tag, message, tr);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (ENABLE) {
            Log.e(tag, message, throwable);
        }
    }

    /**
     * Runs whatever the value of ENABLE is. Any exception thrown by Crashlytics is swallowed, so
     * recording a breadcrumb cannot throw into the caller.
     */
    public static void crash(String message) {
        try {
            Crashlytics.log(message);
        } catch (Exception e) {
            // Ignored
        }
    }

}
