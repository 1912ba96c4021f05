package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;

/**
 * Supplies the required "session_key" stored by FeedHttpRequest.getNewSessionKey; empty, never null, until one is stored.
 */
@Key("session_key")
public class SessionKeyCollector implements Collector {
    private final PreferenceStore preferenceStore;

    public SessionKeyCollector(PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    @Override
    public String collect() {
        return preferenceStore.getString("session_key", "");
    }
}
