package com.zenvitec.adhours.util;

import com.zenvitec.locker.Utils;

public class TimeUtil {
    /**
     * Unix time in seconds.
     */
    public static int getCurrentTimestamp() {
        return Utils.getCurrentTimestamp();
    }
}
