/*
 * Records each campaign impression at most once per id for the life of this object. impress
 * notifies the campaign's presenter and bumps its counter. It increments the total and daily caps
 * only for campaigns that are capped that way, can drop the campaign from the shared pool, and
 * then calls the listener. impressedIds is the only state, and only clearImpressedIds empties it.
 */
package com.zenvitec.buzzscreen.sdk.model.impression;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;
import com.zenvitec.locker.DailyImpressionCap;
import com.zenvitec.locker.TotalImpressionCap;

import java.util.HashSet;
import java.util.Set;

public class ImpressionManager {
    private final TotalImpressionCap totalImpressionCap;
    private final DailyImpressionCap dailyImpressionCap;

    /**
     * Ids of campaigns already impressed. getImpressedIdSet returns this same set, so changes made
     * through it affect the duplicate check.
     */
    private final Set<Integer> impressedIds = new HashSet<>();

    public ImpressionManager(TotalImpressionCap totalImpressionCap, DailyImpressionCap dailyImpressionCap) {
        this.totalImpressionCap = totalImpressionCap;
        this.dailyImpressionCap = dailyImpressionCap;
    }

    public void impress(BuzzCampaign campaign, OnImpressionListener listener) {
        if(isAlreadyImpressed(campaign)) {
            LogHelper.d("ImpressionManager", String.format("duplicated impression : %d", campaign.getId()));
            return;
        }

        // The id is marked before any side effect. If a later step throws, the campaign still
        // counts as impressed and a second impress call returns early.
        impressedIds.add(campaign.getId());

        campaign.getCampaignPresenter().impression();
        LogHelper.i("ImpressionManager", "onImpression " + campaign.toString());

        campaign.incrImp();

        if (campaign.isTotalImpressionCapped()) {
            totalImpressionCap.incr(campaign.getId());
        }

        if (campaign.isDailyImpressionCapped()) {
            dailyImpressionCap.incr(campaign.getId());
        }

        // The pool removal runs before the listener, so the listener sees a pool that no longer
        // holds this campaign.
        if (campaign.isRemoveAfterImpression()) {
            LogHelper.d("ImpressionManager", "[impression] removeCampaign:" + campaign.toString());
            BuzzLocker.getInstance().getCampaignPool().removeCampaign(campaign.getId(), false);
        }

        listener.onImpression(campaign);
    }

    public boolean isAlreadyImpressed(BuzzCampaign campaign) {
        return impressedIds.contains(campaign.getId());
    }

    public void clearImpressedIds() {
        impressedIds.clear();
    }

    public boolean hasImpressedIds() {
        return !impressedIds.isEmpty();
    }

    public Set<Integer> getImpressedIdSet() {
        return impressedIds;
    }

    public interface OnImpressionListener {
        void onImpression(BuzzCampaign campaign);
    }
}
