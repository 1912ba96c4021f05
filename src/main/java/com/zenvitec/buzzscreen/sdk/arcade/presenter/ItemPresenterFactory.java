package com.zenvitec.buzzscreen.sdk.arcade.presenter;

import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

/**
 * Picks the presenter for a campaign's creative. The arcade asks only for NATIVE and SDK ads, so
 * anything that is not an SDK creative is shown as a native ad.
 */
public class ItemPresenterFactory {
    public static ItemPresenter getPresenter(Campaign campaign) {
        if (campaign.getCreative() instanceof CreativeSdk) {
            return new SdkAdPresenter(campaign);
        }
        return new NativeAdPresenter(campaign);
    }
}
