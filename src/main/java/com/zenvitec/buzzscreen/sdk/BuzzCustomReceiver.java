/*
 * Handles three broadcast actions: removing one campaign from the locker, changing the user
 * profile's login-token state, and setting the profile's force-allocation-pull flag. Any other
 * action is ignored.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvitec.core.util.StringUtils;
import com.zenvitec.locker.BuzzLocker;

public class BuzzCustomReceiver extends BroadcastReceiver {
    public static final String TAG = "BuzzCustomReceiver";

    public static final String ACTION_BUZZ_REMOVE_CAMPAIGN = "com.zenvitec.buzzscreen.sdk.action.BUZZ_REMOVE_CAMPAIGN";
    public static final String ACTION_BUZZ_INVALID_LOGIN_TOKEN = "com.zenvitec.buzzscreen.sdk.action.BUZZ_INVALID_LOGIN_TOKEN";
    public static final String ACTION_BUZZ_SET_FORCE_ALLOCATION_PULL = "com.zenvitec.buzzscreen.sdk.action.BUZZ_SET_FORCE_ALLOCATION_PULL";

    public static final String EXTRA_APP_KEY = "com.zenvitec.buzzscreen.sdk.intent.extra.APP_KEY";
    public static final String EXTRA_CAMPAIGN_ID = "com.zenvitec.buzzscreen.sdk.intent.extra.CAMPAIGN_ID";
    public static final String EXTRA_FORCE_ALLOCATION_PULL = "com.zenvitec.buzzscreen.sdk.intent.extra.FORCE_ALLOCATION_PULL";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_BUZZ_REMOVE_CAMPAIGN.equals(action)) {
            handleRemoveCampaign(intent);
        } else if (ACTION_BUZZ_INVALID_LOGIN_TOKEN.equals(action)) {
            // This action reads no extras and always passes 0.
            BuzzScreen.getInstance().getUserProfile().setLoginTokenState(0);
        } else if (ACTION_BUZZ_SET_FORCE_ALLOCATION_PULL.equals(action)){
            handleForceAllocationPull(intent);
        }
    }

    private void handleRemoveCampaign(Intent intent) {
        String appKey = intent.getStringExtra(EXTRA_APP_KEY);
        // A missing campaign id reads as 0, which the check rejects. The check also rejects a
        // missing or empty app key and any key other than the SDK's own. For example, a matching
        // key with id 0 removes nothing.
        int campaignId = intent.getIntExtra(EXTRA_CAMPAIGN_ID, 0);

        if (!StringUtils.isEmpty(appKey) && campaignId != 0 && appKey.equals(BuzzScreen.getInstance().getAppKey())) {
            BuzzLocker.getInstance().removeCampaignWithoutUpdate(campaignId);
        }
    }

    private void handleForceAllocationPull(Intent intent) {
        // A missing extra defaults to false, so an intent without it clears the flag.
        boolean forceAllocationPull = intent.getBooleanExtra(EXTRA_FORCE_ALLOCATION_PULL, false);

        BuzzScreen.getInstance().getUserProfile().setForceAllocationPull(forceAllocationPull);
    }
}
