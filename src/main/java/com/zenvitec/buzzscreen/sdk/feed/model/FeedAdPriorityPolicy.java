package com.zenvitec.buzzscreen.sdk.feed.model;

import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

import java.util.Comparator;

/**
 * Order of the loaded ads waiting to be shown: the server's own (direct) ads before ads filled by
 * an ad network SDK, and among each kind the lower id first.
 */
public class FeedAdPriorityPolicy implements Comparator<Campaign> {
    @Override
    public int compare(Campaign campaign1, Campaign campaign2) {
        boolean sdk1 = campaign1.getCreative() instanceof CreativeSdk;
        boolean sdk2 = campaign2.getCreative() instanceof CreativeSdk;
        if (sdk1 != sdk2) {
            return sdk1 ? 1 : -1;
        }
        return campaign1.getId() < campaign2.getId() ? -1 : (campaign1.getId() == campaign2.getId() ? 0 : 1);
    }
}
