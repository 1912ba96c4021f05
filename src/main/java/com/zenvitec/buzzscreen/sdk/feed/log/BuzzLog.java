package com.zenvitec.buzzscreen.sdk.feed.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log utility class.
 */
public class BuzzLog {
    /**
     * Returns android log format
     * @param msg log message
     * @return android log message format
     */
    public static String formatLog(String msg) {
        // Prefixes the calling thread's id, e.g. "[1] msg" for thread id 1.
        return "[" + Thread.currentThread().getId() + "] " + msg;
    }

    public static void v(String tag, String msg) {
        if (!d()) return;

        Log.v(tag, formatLog(msg));
    }

    public static void d(String tag, String msg) {
        if (!d()) return;

        Log.d(tag, formatLog(msg));
    }

    public static void i(String tag, String msg) {
        if (!d()) return;

        Log.i(tag, formatLog(msg));
    }

    public static void w(String tag, String msg) {
        if (!d()) return;

        Log.w(tag, formatLog(msg));
    }

    public static void e(String tag, String msg) {
        if (!d()) return;

        Log.e(tag, formatLog(msg));
    }

    /**
     * Prints {@link Throwable} with {@link Log#e(String, String)}
     * @param tag tag
     * @param throwable {@link Throwable}
     */
    public static void e(String tag, Throwable throwable) {
        e(tag, getStringFromThrowable(throwable));
    }

    /**
     * Prints log message with throwable data
     * @param tag tag
     * @param throwable {@link Throwable}
     * @param msg log message
     */
    public static void e(String tag, Throwable throwable, String msg) {
        e(tag, msg + "\n"  + getStringFromThrowable(throwable));
    }

    public static String getStringFromThrowable(Throwable throwable) {
        // A null throwable yields a placeholder line instead of a NullPointerException.
        if (throwable == null) {
            return "Exception: Throwable instance is null";
        }

        // printStackTrace into a StringWriter captures the whole trace, causes included, as one
        // string.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);

        return sw.toString();
    }

    /**
     * Returns false, so every logging method here returns before reaching android.util.Log.
     */
    public static boolean d() {
        return false;
    }
}
