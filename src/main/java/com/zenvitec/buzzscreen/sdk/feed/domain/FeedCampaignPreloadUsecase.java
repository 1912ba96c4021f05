/*
 * Domain use case whose preload step only calls the repository's pull, so callers can warm
 * campaign data without touching the data layer.
 */
package com.zenvitec.buzzscreen.sdk.feed.domain;

public class FeedCampaignPreloadUsecase {
    private CampaignRepository repository;

    public FeedCampaignPreloadUsecase(CampaignRepository repository) {
        this.repository = repository;
    }

    public void preload() {
        repository.pull();
    }
}
