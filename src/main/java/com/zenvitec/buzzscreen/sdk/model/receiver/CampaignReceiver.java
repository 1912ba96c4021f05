/*
 * Declares the broadcast actions and the extra key for campaign pool changes and point updates,
 * plus the callback a registered listener gets for each.
 */
package com.zenvitec.buzzscreen.sdk.model.receiver;

import java.util.ArrayList;

public interface CampaignReceiver extends Receiver<CampaignReceiver.OnCampaignEventListener> {
    String ACTION_CAMPAIGN_POOL_CHANGED = "com.zenvitec.buzzscreen.sdk.action.ACTION_CAMPAIGN_POOL_CHANGED";
    String ACTION_UPDATE_CAMPAIGN_POINTS = "com.zenvitec.buzzscreen.sdk.action.ACTION_UPDATE_CAMPAIGN_POINTS";
    /**
     * Key for the integer list of changed campaign ids sent with ACTION_CAMPAIGN_POOL_CHANGED.
     */
    String EXTRA_KEY_UPDATED_CAMPAIGN_IDS = "com.zenvitec.buzzscreen.sdk.extra.UPDATED_CAMPAIGN_IDS";

    interface OnCampaignEventListener {
        void onUpdateCampaignPoint(int campaignId);

        void onCampaignPoolChanged(ArrayList<Integer> updatedCampaignIds);
    }
}
