package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.model.Settings;

/**
 * Supplies the required "user_agent": the one the ads server sent in its settings, else a built-in one.
 */
@Key("user_agent")
public class UserAgentCollector implements Collector {
    private final PreferenceStore preferenceStore;

    public UserAgentCollector(PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    @Override
    public String collect() {
        return preferenceStore.getString("web_user_agent", Settings.USER_AGENT);
    }
}
