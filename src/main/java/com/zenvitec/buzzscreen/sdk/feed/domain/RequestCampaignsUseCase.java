/*
 * Domain use case that hands out a single ad as a Future by forwarding to the repository's getAd.
 */
package com.zenvitec.buzzscreen.sdk.feed.domain;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

import java.util.concurrent.Future;

public class RequestCampaignsUseCase {
    private final CampaignRepository repository;

    public RequestCampaignsUseCase(final CampaignRepository repository) {
        this.repository = repository;
    }

    /**
     * The Future completes in the repository's own time, so callers who call get() on it block
     * until it does.
     */
    public Future<Campaign> requestAd() {
        return repository.getAd();
    }
}
