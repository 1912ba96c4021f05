package com.zenvitec.adhours.util;

import android.content.Context;

import com.zenvitec.buzzscreen.sdk.PreferenceStore;

/**
 * The app's named preference file (MODE_PRIVATE, native value types), with the accessor names
 * BilliPreference uses. syncEnabled also passes each written value to the lock-screen SDK.
 */
public class Preferences extends PreferenceStore {

    public Preferences(Context context, String name, boolean syncEnabled) {
        super(context, name, syncEnabled);
    }

    /**
     * Null when the key is absent.
     */
    public String getPreferencesString(String key) {
        return getString(key, null);
    }

    public String getPreferencesString(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public int getPreferencesInteger(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public boolean getPreferencesBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    /**
     * A null value is stored as null, so the key then reads as absent.
     */
    public void setPreferences(String key, String value) {
        putStringAndSync(key, value);
    }

    public void setPreferences(String key, int value) {
        putIntAndSync(key, value);
    }

    public void setPreferences(String key, boolean value) {
        putBooleanAndSync(key, value);
    }

    public void removePreferences(String key) {
        remove(key);
    }

    public void clearPreferences() {
        removeAll();
    }
}
