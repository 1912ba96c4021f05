package com.zenvitec.buzzcore.utils;

/**
 * String checks not found in core.util.StringUtils (which holds isEmpty and isEqual).
 */
public class StringUtils {
    /**
     * True for null, "" and text of only whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
