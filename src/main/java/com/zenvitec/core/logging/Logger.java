/*
 * Static wrappers around Android Log that write only when the host app is debuggable, per
 * SdkContext.checkDebuggable. Each message is prefixed with the calling thread's id. Methods
 * without a tag use the app's package name, which is cached after the first successful lookup.
 */
package com.zenvitec.core.logging;

import android.util.Log;

import com.zenvitec.core.SdkContext;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
    private static String tag = null;

    /**
     * If SdkContext has no context, the lookup throws and "" is returned uncached, so a later call
     * retries.
     */
    private static String getPackageTag() {
        if(tag == null) {
            try {
                tag = SdkContext.getAppContext().getPackageName();
            }
            catch (Throwable ex) {
                return "";
            }
        }
        return tag;
    }

    /**
     * Thread id 1 with "hello" gives "[1] hello".
     */
    public static String formatMessage(String message) {
        return "[" + Thread.currentThread().getId() + "] " + message;
    }

    public static boolean isLoggable() {
        return SdkContext.checkDebuggable();
    }

    public static void verbose(String tag, String message) {
        if (isLoggable()) {
            Log.v(tag, formatMessage(message));
        }
    }

    public static void debug(String tag, String message) {
        if (isLoggable()) {
            Log.d(tag, formatMessage(message));
        }
    }

    public static void info(String tag, String message) {
        if (isLoggable()) {
            Log.i(tag, formatMessage(message));
        }
    }

    public static void warn(String tag, String message) {
        if (isLoggable()) {
            Log.w(tag, formatMessage(message));
        }
    }

    public static void error(String message) {
        if (isLoggable()) {
            String tagName = getPackageTag();
            String msg = formatMessage(message);
            Log.e(tagName, msg);
        }
    }

    public static void errorWithTag(String tag, String message) {
        if (isLoggable()) {
            Log.e(tag, formatMessage(message));
        }
    }

    /**
     * The stack trace string is built even when logging is off; errorWithTag then drops it.
     */
    public static void logException(Throwable throwable) {
        errorWithTag(getPackageTag(), stackTraceToString(throwable));
    }

    public static void logException(String tag, Throwable throwable) {
        errorWithTag(tag, stackTraceToString(throwable));
    }

    public static void logException(String tag, String message, Throwable throwable) {
        errorWithTag(tag, message + "\n" + stackTraceToString(throwable));
    }

    /**
     * A null throwable yields a fixed message instead of failing.
     */
    public static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return "Exception: Throwable instance is null";
        }

        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

}
