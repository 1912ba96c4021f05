/*
 * Wraps one private SharedPreferences file, named BuzzScreen unless another name is given, with
 * typed getters and setters. Every write uses apply, so the in-memory value changes at once and
 * the disk write happens later. The *AndSync variants also hand the value to PreferenceSyncer
 * after the local write, but only when syncEnabled is true.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.VisibleForTesting;

import java.util.Map;
import java.util.Set;

public class PreferenceStore {
    /**
     * SharedPreferences file opened with the given name
     */
    private final SharedPreferences preferences;

    private final Context context;

    /**
     * PreferenceSyncer sync (if enabled)
     */
    private final boolean syncEnabled;

    public PreferenceStore(Context context, boolean syncEnabled) {
        this(context, "BuzzScreen", syncEnabled);
    }

    public PreferenceStore(Context context, String name, boolean syncEnabled) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.context = context;
        this.syncEnabled = syncEnabled;
    }

    private SharedPreferences getPreferences() {
        return preferences;
    }

    public Map<String, ?> getAll() {
        return getPreferences().getAll();
    }

    public int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    /**
     * The returned set belongs to SharedPreferences and should not be modified; write changes back
     * with putStringSet.
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return getPreferences().getStringSet(key, defaultValue);
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public void putIntAndSync(String key, int value) {
        putInt(key, value);
        if (this.syncEnabled) {
            syncInt(key, value);
        }
    }

    /**
     * Package-private and separate from putIntAndSync so tests can replace the sync step; it does
     * not check syncEnabled itself.
     */
    @VisibleForTesting
    void syncInt(String key, int value) {
        PreferenceSyncer.sync(this.context, key, value);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public void putBooleanAndSync(String key, boolean value) {
        putBoolean(key, value);
        if (this.syncEnabled) {
            syncBoolean(key, value);
        }
    }

    @VisibleForTesting
    void syncBoolean(String key, boolean value) {
        PreferenceSyncer.sync(this.context, key, value);
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public void putStringAndSync(String key, String value) {
        putString(key, value);
        if (this.syncEnabled) {
            syncString(key, value);
        }
    }

    @VisibleForTesting
    void syncString(String key, String value) {
        PreferenceSyncer.sync(this.context, key, value);
    }

    public void putStringSet(String key, Set<String> value) {
        getPreferences().edit().putStringSet(key, value).apply();
    }

    /**
     * Also deletes a list stored as key#LENGTH plus key[0] to key[n-1]. For example, with
     * tags#LENGTH = 2 it removes tags#LENGTH, tags[0], tags[1] and tags. A negative length skips
     * the indexed entries, and a non-int length makes getInt throw ClassCastException. All
     * removals share one editor and a single apply.
     */
    public void remove(String key) {
        final SharedPreferences preferences = getPreferences();
        final SharedPreferences.Editor editor = preferences.edit();

        if (preferences.contains(key + "#LENGTH")) {
            int stringSetLength = preferences.getInt(key + "#LENGTH", -1);
            if (stringSetLength >= 0) {
                editor.remove(key + "#LENGTH");
                for (int i = 0; i < stringSetLength; i++) {
                    editor.remove(key + "[" + i + "]");
                }
            }
        }
        editor.remove(key);
        editor.apply();
    }

    /**
     * Clears every entry in the file, not only the keys listed in PrefKey.
     */
    public void removeAll() {
        clearEditor().apply();
    }

    public boolean contains(String key) {
        return getPreferences().contains(key);
    }

    private SharedPreferences.Editor clearEditor() {
        return getPreferences().edit().clear();
    }
}
