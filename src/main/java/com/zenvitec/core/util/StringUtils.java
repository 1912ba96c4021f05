/*
 * Provides null-tolerant string helpers. Throughout the SDK, null, "" and the literal text "null"
 * all count as empty.
 */
package com.zenvitec.core.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {
    public static boolean isEmpty(CharSequence str) {
        return (str == null || str.equals("") || str.equals("null"));
    }

    public static String urlEncode(String str) {
        try {
            // A null input raises NullPointerException, which is caught here and returns "".
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException | NullPointerException e) {
            return "";
        }
    }

    public static String truncate(String string, int length) {
        if (StringUtils.isEmpty(string)) {
            return "";
        }

        if (string.length() > length) {
            // The ellipsis adds one character beyond the limit, so ("abcdef", 3) gives "abc…". A
            // negative length makes substring throw.
            return string.substring(0, length) + "…";
        }
        return string;
    }

    /**
     * Returns the first letter found, uppercased, scanning the arguments in order and skipping
     * empty ones. For example, ("42", "bob") gives "B".
     */
    public static String getInitial(String... strList) {
        if (strList == null || strList.length == 0) {
            return "";
        }

        for (String str : strList) {
            if (!StringUtils.isEmpty(str)) {
                char[] charArray = str.toCharArray();
                for (char c : charArray) {
                    if (Character.isLetter(c)) {
                        return Character.toString(c).toUpperCase();
                    }
                }
            }
        }
        return "";
    }

    public static boolean isEqual(String str1, String str2) {
        // Reference equality also covers the case where both are null.
        if (str1 == str2) {
            return true;
        }

        if (str1 == null || str2 == null) {
            return false;
        }

        return str1.equals(str2);
    }
}
