package com.zenvitec.buzzad.benefit.core.io;

/**
 * Turns values into text and back, for string-only stores such as SharedPreferences.
 */
public interface Serializer<T> {
    String serialize(T value);

    <C> C deserialize(String encoded, Class<C> classOfT);
}
