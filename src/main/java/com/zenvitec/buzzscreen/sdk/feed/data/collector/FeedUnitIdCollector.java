package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;

/**
 * Supplies "unit_id" for feed requests from the stored "feed_unit_id".
 */
@Key("unit_id")
public class FeedUnitIdCollector implements Collector {
    private final PreferenceStore preferenceStore;

    public FeedUnitIdCollector(PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    @Override
    public String collect() {
        return preferenceStore.getString("feed_unit_id", null);
    }
}
