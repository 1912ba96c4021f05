/*
 * Key-value storage contract: set saves any object under a key, and get reads it back as the
 * requested class.
 */
package com.zenvitec.buzzad.benefit.core.io;

public interface DataStore {
    void set(String key, Object value);

    <T> T get(String key, Class<T> classOfT);
}
