package com.zenvitec.buzzad.network.protocols;

import com.zenvitec.core.model.object.Campaign;

import java.util.Collection;
import java.util.List;

/**
 * The result of the ads endpoint: {"ads": [Campaign...], "settings": {"filteringWords": [...]}}.
 */
public class GetCampaignResponse {
    private List<Campaign> ads;
    private Settings settings;

    /**
     * The list Gson built, so callers may reorder it; null when the server sent no "ads".
     */
    public List<Campaign> getAds() {
        return ads;
    }

    /**
     * Words whose ads must not be shown; null when none are set.
     */
    public Collection<String> getFilteringWords() {
        return settings == null ? null : settings.filteringWords;
    }

    static class Settings {
        List<String> filteringWords;
    }
}
