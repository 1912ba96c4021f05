package com.zenvitec.locker;

import android.content.Context;

import com.zenvitec.buzzscreen.sdk.PreferenceStore;

/**
 * Static access to the locker's preference file. init must run first (BuzzLocker does it).
 */
class PrefStore {
    private static PreferenceStore store;

    static void init(Context context, String name, boolean syncEnabled) {
        store = new PreferenceStore(context, name, syncEnabled);
    }

    static int getInt(String key, int defaultValue) {
        return store.getInt(key, defaultValue);
    }

    static void putInt(String key, int value) {
        store.putInt(key, value);
    }

    static String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    static void putString(String key, String value) {
        store.putString(key, value);
    }

    static int get(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    static String get(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    static void put(String key, int value) {
        putInt(key, value);
    }

    static void put(String key, String value) {
        putString(key, value);
    }

    static void remove(String key) {
        store.remove(key);
    }
}
