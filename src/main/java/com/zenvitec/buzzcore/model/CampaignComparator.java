/*
 * Decides whether two campaigns refer to the same ad: equal objects match at once, two SDK
 * creatives also need matching id, network, native title and description, and any other pair is
 * matched by id alone.
 */
package com.zenvitec.buzzcore.model;

import android.support.annotation.NonNull;

import com.zenvitec.buzzcore.model.adnetwork.nativead.BaseNativeSdk;
import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.core.util.StringUtils;

public class CampaignComparator {
    public boolean isEqual(@NonNull BaseCampaign campaign, @NonNull BaseCampaign campaign2) {
        if (campaign.equals(campaign2)) {
            return true;
        }

        Creative creative1 = campaign.getCreative();
        Creative creative2 = campaign2.getCreative();

        // Applies only when both creatives are SDK creatives; a mix of SDK and another type falls
        // to the id check.
        if (creative1 instanceof CreativeSdk && creative2 instanceof CreativeSdk) {
            return isSameSdkCampaign(campaign, campaign2);
        }

        return campaign.getId() == campaign2.getId();
    }

    private boolean isSameSdkCampaign(BaseCampaign baseCampaign1, BaseCampaign baseCampaign2) {
        CreativeSdk creativeSdk1 = (CreativeSdk) baseCampaign1.getCreative();
        CreativeSdk creativeSdk2 = (CreativeSdk) baseCampaign2.getCreative();

        BaseNativeSdk baseNativeSdk1 = creativeSdk1.getNativeSdk();
        BaseNativeSdk baseNativeSdk2 = creativeSdk2.getNativeSdk();

        String title1 = null;
        String title2 = null;
        String description1 = null;
        String description2 = null;

        // Titles and descriptions are read only when both creatives have a native SDK; otherwise
        // all four stay null and are compared as null on both sides.
        if (baseNativeSdk1 != null && baseNativeSdk2 != null) {
            title1 = baseNativeSdk1.getTitle();
            title2 = baseNativeSdk2.getTitle();

            description1 = baseNativeSdk1.getDescription();
            description2 = baseNativeSdk2.getDescription();
        }

        return baseCampaign1.getId() == baseCampaign2.getId()
                && StringUtils.isEqual(creativeSdk1.getNetwork(), creativeSdk2.getNetwork())
                && StringUtils.isEqual(title1, title2)
                && StringUtils.isEqual(description1, description2);
    }
}
