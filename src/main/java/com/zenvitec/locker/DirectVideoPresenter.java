/*
 * Supplies VideoCampaignPresenter with a DirectVideoAdManager built from the creative's video URL;
 * createAdManager only delegates to createVideoAdManager, which returns the narrower manager type.
 */
package com.zenvitec.locker;

import com.zenvitec.buzzcore.model.creative.CreativeDirectVideo;

class DirectVideoPresenter extends VideoCampaignPresenter {
    private static final String tag = "l";

    @Override
    protected VideoAdManager createAdManager(BuzzCampaign campaign) {
        return createVideoAdManager(campaign);
    }

    DirectVideoPresenter(CreativeDirectVideo creative) {
        super(creative);
    }

    protected DirectVideoAdManager createVideoAdManager(BuzzCampaign campaign) {
        CreativeDirectVideo creativeDirectVideo = (CreativeDirectVideo) creative;
        DirectVideoAdManager videoAdManager = new DirectVideoAdManager(campaign, creativeDirectVideo.getVideoUrl());

        return videoAdManager;
    }
}
