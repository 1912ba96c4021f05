// Stand-in for the Fyber SDK (not served by any registry): only the members this project calls.
package com.fyber.utils;

public class StringUtils {
    public static boolean nullOrEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
