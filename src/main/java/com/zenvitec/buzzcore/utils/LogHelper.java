package com.zenvitec.buzzcore.utils;

import com.zenvitec.core.logging.Logger;

/**
 * Log calls of the lock-screen SDK, passed on to core's Logger (which logs only in debuggable
 * apps). enable additionally switches on the detailed request/response dumps callers guard with it.
 */
public class LogHelper {
    public static boolean enable = false;

    public static void v(String tag, String msg) {
        Logger.verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.errorWithTag(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Logger.logException(tag, msg, t);
    }
}
