package com.zenvitec.locker;

/**
 * Click tracker of a VIDEO creative. Its click request opens the session that sets the minimum
 * watch time, the postback and the final landing.
 */
class DirectVideoAdTracker extends ActionClickTracker {
    DirectVideoAdTracker(BuzzCampaign campaign) {
        super(campaign, null);
    }
}
