package com.zenvitec.buzzscreen.sdk.arcade.utils;

import java.util.Locale;

public class LocaleUtil {
    /**
     * Language of the device's default locale, for example "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
