package com.zenvitec.buzzcore.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to one private preference file, chosen by init.
 */
public class PreferenceHelper {
    private static SharedPreferences prefs;

    public static void init(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
