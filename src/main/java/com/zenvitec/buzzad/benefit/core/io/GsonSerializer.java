/*
 * Converts objects to JSON text and back with Gson, using a new Gson instance on each call; a
 * parse failure is logged and becomes null.
 */
package com.zenvitec.buzzad.benefit.core.io;

import android.util.Log;

import com.google.gson.Gson;

public class GsonSerializer implements Serializer<Object> {

    private static final String TAG = GsonSerializer.class.getSimpleName();

    @Override
    public String serialize(Object value) {
        return new Gson().toJson(value);
    }

    @Override
    public <T> T deserialize(String encoded, Class<T> classOfT) {
        try {
            // Gson reports malformed JSON as runtime exceptions, which the catch below turns into
            // a logged null.
            return new Gson().fromJson(encoded, classOfT);
        } catch (RuntimeException e) {
            Log.e(TAG, "Failed to parse the value.", e);
            return null;
        }
    }
}
