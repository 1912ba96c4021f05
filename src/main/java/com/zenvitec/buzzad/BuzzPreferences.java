package com.zenvitec.buzzad;

import android.webkit.WebSettings;

import com.zenvitec.core.SdkContext;

/**
 * The browser user agent sent with SDK requests, read once.
 */
public class BuzzPreferences {
    private static String userAgent;

    public static synchronized String getUserAgent() {
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(SdkContext.getAppContext());
            } catch (RuntimeException e) {
                userAgent = System.getProperty("http.agent", "");
            }
        }
        return userAgent;
    }
}
