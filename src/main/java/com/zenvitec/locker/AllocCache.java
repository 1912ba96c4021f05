/*
 * Caches an allocation context as a JSON string in PrefStore, together with the time it was saved.
 * load returns the parsed object only within the hour after saving. It returns null when the cache
 * is expired, missing, empty or unparsable. clear removes both entries.
 */
package com.zenvitec.locker;

import com.zenvitec.buzzcore.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class AllocCache {
    static final String TAG = "com.zenvitec.locker.a";

    static void save(JSONObject allocContext) {
        PrefStore.put("alloc_cache_data", allocContext.toString());
        PrefStore.put("alloc_cache_time", Utils.getCurrentTimestamp());
    }

    /**
     * A missing save time defaults to 0, so a cache that was never saved counts as expired.
     */
    static JSONObject load() {
        // cached data expires one hour after it was saved
        if (Utils.getCurrentTimestamp() > PrefStore.get("alloc_cache_time", 0) + 3600) {
            LogHelper.d(TAG, "[GET] expired");
            return null;
        } else {
            String cachedAllocContext = PrefStore.get("alloc_cache_data", null);
            if (cachedAllocContext != null && !"".equals(cachedAllocContext)) {
                try {
                    JSONObject context = new JSONObject(cachedAllocContext);
                    LogHelper.d(TAG, "[GET] success");
                    return context;
                } catch (JSONException e) {
                    // A parse failure falls through to return null, just like a missing entry.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    static void clear() {
        PrefStore.remove("alloc_cache_data");
        PrefStore.remove("alloc_cache_time");
    }

}
