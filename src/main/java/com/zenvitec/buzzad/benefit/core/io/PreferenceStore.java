/*
 * Keeps values in a private SharedPreferences file. Each value is turned into a string by a
 * Serializer and saved under its key, and reading hands that string back to the same Serializer.
 * Gson is the default, so values must round-trip through JSON unless another Serializer is passed
 * in.
 */
package com.zenvitec.buzzad.benefit.core.io;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore implements DataStore {
    private final SharedPreferences preferences;
    private final Serializer serializer;

    public PreferenceStore(Context context, String preferenceName) {
        this(context, preferenceName, new GsonSerializer());
    }

    public PreferenceStore(Context context, String preferenceName, Serializer serializer) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        this.serializer = serializer;
    }

    @Override
    public synchronized void set(String key, Object value) {
        String serialized = serializer.serialize(value);
        // apply updates the in-memory preferences at once and writes to disk in the background; a
        // null string from a failed serialize removes the key.
        preferences.edit().putString(key, serialized).apply();
    }

    @Override
    public <T> T get(String key, Class<T> classOfT) {
        String value = preferences.getString(key, null);
        // A missing key returns null without calling the serializer.
        if (value != null) {
            return (T) serializer.deserialize(value, classOfT);
        } else {
            return null;
        }
    }
}
