/*
 * Gives static, typed access to the SDK's private SharedPreferences file, using the application
 * context from SdkContext. The typed getters are synchronized and repair themselves. If reading a
 * key throws, for example because the stored value has another type, the key is removed with a
 * blocking commit and the default is returned. clearPrefs wipes the file but writes the version
 * key back.
 */
package com.zenvitec.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvitec.core.SdkContext;

public class PrefUtils {

    public interface IntCallback {
        void onResult(int value);
    }

    // Version written to the preferences when they are cleared.
    private static final int PREF_VERSION = 1;
    public static final String PREF_VERSION_KEY = "KEY_SDK_PREF_VERSION";

    public static final String IFA_ID_KEY = "KEY_SDK_IFA_ID";

    public static final String ANDROID_ID_KEY = "KEY_SDK_ANDROID_ID";

    public static SharedPreferences getDefaultPrefs() {
        return getPrefs("com.zenvitec.core.pref");
    }

    public static SharedPreferences getPrefs(String name) {
        // MODE_PRIVATE keeps the file readable only by this app's uid.
        return SdkContext.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }


    public static SharedPreferences.Editor edit() {
        return getDefaultPrefs().edit();
    }


    /**
     * -1 serves as the default whenever the key is absent or unreadable.
     */
    public static synchronized long getLongWithDefault(String key) {
        return PrefUtils.getLong(key, -1);
    }

    public static synchronized long getLong(String key, long defaultValue) {
        long v = defaultValue;
        try {
            v = getDefaultPrefs().getLong(key, defaultValue);
        } catch (Throwable e) {
            // commit writes synchronously, so the next read finds no key and returns the default
            // without error.
            PrefUtils.getDefaultPrefs().edit().remove(key).commit();
        }
        return v;
    }

    public static synchronized int getInt(String key, int defaultValue) {
        int v = defaultValue;
        try {
            v = getDefaultPrefs().getInt(key, defaultValue);
        } catch (Throwable e) {
            PrefUtils.getDefaultPrefs().edit().remove(key).commit();
        }
        return v;
    }

    public static synchronized int putInt(String key, int value) {
        getDefaultPrefs().edit().putInt(key, value).commit();
        // Returns the argument, not the result of commit, so a failed write is not visible to the
        // caller.
        return value;
    }

    public static synchronized boolean getBoolean(String key, boolean defaultValue) {
        boolean v = defaultValue;
        try {
            v = getDefaultPrefs().getBoolean(key, defaultValue);
        } catch (Throwable e) {
            PrefUtils.getDefaultPrefs().edit().remove(key).commit();
        }
        return v;
    }

    public static synchronized String getString(String key, String defaultValue) {
        String v = defaultValue;
        try {
            v = getDefaultPrefs().getString(key, defaultValue);
        } catch (Throwable e) {
            PrefUtils.getDefaultPrefs().edit().remove(key).commit();
        }
        return v;
    }

    public static synchronized void clearPrefs() {
        // Android applies clear() before any puts in the same editor, whatever the call order, so
        // the version key survives the wipe.
        PrefUtils.edit().clear().putInt(PREF_VERSION_KEY, PREF_VERSION).commit();
    }
}
