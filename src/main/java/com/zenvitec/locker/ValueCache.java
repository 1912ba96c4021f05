/*
 * Maps string keys to CachedValue entries. get returns null for an unknown key; otherwise it asks
 * the entry, which reloads from its provider once its interval has passed. Loads run on the
 * calling thread with no locking.
 */
package com.zenvitec.locker;

import android.support.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

/**
 * A cache storing key-value pairs where values are loaded by a ValueProvider and reloaded
 * once their refresh interval has passed (an interval of -1 means never).
 */

class ValueCache {
    private Map<String, CachedValue> cache = new HashMap<>();

    void put(String key, CachedValue value) {
        cache.put(key, value);
    }

    String get(String key) {
        CachedValue cachedValue = cache.get(key);

        if (cachedValue != null) {
            return cachedValue.getValue();
        }

        return null;
    }

    static class CachedValue {
        private ValueProvider provider;
        private int refreshInterval;
        @VisibleForTesting
        int lastUpdated = 0;
        private String value;

        interface ValueProvider {
            String load();
        }

        /**
         * The provider is called once right here, so every entry holds a value from the moment it
         * is built.
         */
        CachedValue(ValueProvider provider, int refreshInterval) {
            this.provider = provider;
            this.refreshInterval = refreshInterval;
            this.lastUpdated = Utils.getCurrentTimestamp();
            this.value = provider.load();
        }

        private String getValue() {
            if (refreshInterval == -1) {
                return value;
            } else {
                int now = Utils.getCurrentTimestamp();

                // With lastUpdated 100 and an interval of 60, the first get at now >= 160 reloads,
                // and the timestamp becomes now rather than 160. An interval of 0 reloads on every
                // get.
                if (now >= lastUpdated + refreshInterval) {
                    lastUpdated = now;
                    this.value = provider.load();
                }
                return this.value;
            }
        }
    }
}
