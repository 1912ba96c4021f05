package com.zenvitec.buzzscreen.sdk.feed.domain;

import com.zenvitec.buzzscreen.sdk.feed.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

import java.util.List;
import java.util.concurrent.Future;

/**
 * Interface class that defines how to communicate between {@link com.zenvitec.buzzscreen.sdk.feed.domain}
 * and {@link com.zenvitec.buzzscreen.sdk.feed.data},
 * which means which methods would be required from the data layer.
 */
public interface CampaignRepository {
    /**
     * Delivers content campaigns for params through callback rather than a return value.
     */
    void getContents(ContentsParams params, final RequestCallback<List<Campaign>> callback);
    /**
     * Returns a Future for a single ad campaign. Calling get() on it blocks.
     */
    Future<Campaign> getAd();
    void pull();
}
