package com.zenvitec.buzzscreen.sdk;

/**
 * Ids for campaigns made on the device (external campaigns). They count down from -1, so they
 * never meet the positive ids the server gives its campaigns.
 */
class PseudoIDGenerator {
    private final PreferenceStore preferenceStore;

    PseudoIDGenerator(PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    synchronized int generateCampaignId() {
        int id = preferenceStore.getInt("pseudo_campaign_id", 0) - 1;
        preferenceStore.putIntAndSync("pseudo_campaign_id", id);
        return id;
    }

    /**
     * Campaigns made on the device carry no base reward; their reward is the landing reward the
     * publisher gives.
     */
    int getBaseReward() {
        return 0;
    }
}
