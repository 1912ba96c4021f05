/*
 * Chooses an ordered list of campaigns to show. The pool is filtered to those displayable now and
 * shuffled, then one first campaign is picked by lowest priority, the ad/non-ad policy and a
 * weighted random draw; the remaining slots are filled from ads and non-ads following the cycle
 * set by configure. Until configure runs, slotCount is 0, so only the first campaign is returned.
 * setPreferAd forwards to whichever policy is current, which configure replaces.
 */
package com.zenvitec.locker;

import android.util.SparseArray;

import com.zenvitec.buzzcore.utils.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

class CampaignSelector {
    private FirstSlotPolicy policy;
    boolean enabled = false;
    static final String tag = "com.zenvitec.locker.i";

    private int slotCount;
    private int adsPerCycle;
    private int nonAdsPerCycle;
    private int cycleLength = 1;

    public CampaignSelector() {
        this.enabled = true;
        this.policy = new DefaultFirstSlotPolicy();
    }

    /**
     * Both arguments are "a:b" strings; an ad layout ratio of "2:1" gives adsPerCycle 2,
     * nonAdsPerCycle 1 and cycleLength 3.
     */
    void configure(String policyRatio, String adLayoutRatio, int slotCount) {
        this.policy = FirstSlotPolicyFactory.create(parseRatio(policyRatio));
        int[] parsedRatio = parseRatio(adLayoutRatio);
        this.adsPerCycle = parsedRatio[0];
        this.nonAdsPerCycle = parsedRatio[1];
        this.slotCount = slotCount;
        this.cycleLength = this.adsPerCycle + this.nonAdsPerCycle;
        this.enabled = true;
    }

    /**
     * Only the first two parts are read, so "3:1:5" yields 3 and 1; a missing part or a
     * non-integer part resets both values to 1.
     */
    int[] parseRatio(String policyRatio) {
        int[] result = new int[2];

        try {
            String[] ratios = policyRatio.split(":");
            result[0] = Integer.parseInt(ratios[0]);
            result[1] = Integer.parseInt(ratios[1]);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            result[0] = 1;
            result[1] = 1;
        }

        return result;
    }

    public ArrayList<BuzzCampaign> selectCampaigns(SparseArray<BuzzCampaign> campaigns, boolean firstOnly) {
        ArrayList<BuzzCampaign> selectedCampaigns = new ArrayList<>();
        if (campaigns == null || campaigns.size() == 0) {
            LogHelper.w(tag, "pool is empty");
            return selectedCampaigns;
        }

        if (!enabled) {
            LogHelper.w(tag, "pool is empty");
            return selectedCampaigns;
        }

        ArrayList<BuzzCampaign> targetedCampaigns = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();

        for (int i = 0; i < campaigns.size(); i ++) {
            BuzzCampaign campaign = campaigns.valueAt(i);

            if (campaign.canDisplayNow()) {
                targetedCampaigns.add(campaign);
            }
        }

        if (targetedCampaigns.size() == 0) {
            LogHelper.w(tag, "targeted pool is empty");
            return selectedCampaigns;
        }

        // Shuffling randomizes both the order of equal-weight candidates and the order in which
        // rolling slots are filled, since both later loops walk this list.
        Collections.shuffle(targetedCampaigns);

        // 1st campaign
        BuzzCampaign firstCampaign = null;

        // If anything throws while picking, the first shuffled campaign is used instead; for
        // example, a pool whose weights sum to 0 makes Random.nextInt throw
        // IllegalArgumentException, which lands here.
        try {
            firstCampaign = pickFirstCampaign(targetedCampaigns);
        } catch(Exception e) {
            LogHelper.e(tag, "get first error");
            e.printStackTrace();
            if (targetedCampaigns.size() > 0) {
                firstCampaign = targetedCampaigns.get(0);
            }
        }

        if (firstCampaign == null) {
            return selectedCampaigns;
        }

        selectedCampaigns.add(firstCampaign);

        // The rest of campaigns
        if (!firstOnly) {
            ArrayList<BuzzCampaign> ads = new ArrayList<>();
            ArrayList<BuzzCampaign> nonAds = new ArrayList<>();

            for (BuzzCampaign campaign : targetedCampaigns) {
                // Rolling candidates exclude the first campaign by id and any not allowed on
                // rolling; each list keeps the shuffled order.
                if (campaign.getId() != firstCampaign.getId() && campaign.canDisplayOnRolling()) {
                    if (campaign.isAd()) {
                        ads.add(campaign);
                    } else {
                        nonAds.add(campaign);
                    }
                }
            }

            boolean[] ratio = new boolean[this.slotCount];
            Arrays.fill(ratio, false);

            // ratio[j] true means slot j prefers an ad. With "2:1" and an ad first: j % 3 < 2
            // gives true, true, false, true, true, false. With a non-ad first: j % 3 >= 1 gives
            // false, true, true, false, so the cycle opens with its non-ad run.
            if (firstCampaign.isAd()) {
                for (int j = 0; j < ratio.length; j ++) {
                    if ((j % this.cycleLength) < this.adsPerCycle) {
                        ratio[j] = true;
                    }
                }
            } else {
                for (int j = 0; j < ratio.length; j ++) {
                    if ((j % this.cycleLength) >= this.nonAdsPerCycle) {
                        ratio[j] = true;
                    }
                }
            }

            Iterator<BuzzCampaign> adIterator = ads.iterator();
            Iterator<BuzzCampaign> nonAdIterator = nonAds.iterator();

            while (selectedCampaigns.size() < this.slotCount && (adIterator.hasNext() || nonAdIterator.hasNext())) {
                // The slot index is the current list size, and the loop bound keeps it below
                // slotCount, so it stays inside ratio.
                boolean ratioToBeFilledWithAds = ratio[selectedCampaigns.size()];

                // Takes an ad when the slot wants one and ads remain, or when it wants a non-ad
                // but none remain; otherwise it takes a non-ad. Once one list runs out, the other
                // fills the remaining slots until slotCount is reached or both are empty.
                if (ratioToBeFilledWithAds && adIterator.hasNext() || (!ratioToBeFilledWithAds && !nonAdIterator.hasNext())) {
                    selectedCampaigns.add(adIterator.next());
                } else {
                    selectedCampaigns.add(nonAdIterator.next());
                }
            }
        }

        return selectedCampaigns;
    }

    /**
     * Keeps only first-slot campaigns sharing the smallest getFirstDisplayPriority value; a
     * smaller value clears the pool and its flags. For priorities 3, 1, 1 the pool ends as the two
     * campaigns with 1.
     */
    private BuzzCampaign pickFirstCampaign(ArrayList<BuzzCampaign> targetedCampaigns) {
        // 1st-slot pool
        ArrayList<BuzzCampaign> firstPool = new ArrayList<>();
        boolean offerInPool = false;
        boolean adInPool = false;
        int priority = Integer.MAX_VALUE;
        int weightSum = 0;

        for (BuzzCampaign campaign : targetedCampaigns) {
            if (campaign.canDisplayOnFirst()) {
                if (priority > campaign.getFirstDisplayPriority()) {
                    firstPool.clear();
                    priority = campaign.getFirstDisplayPriority();
                    offerInPool = false;
                    adInPool = false;
                    weightSum = 0;
                }

                if (priority == campaign.getFirstDisplayPriority()) {
                    firstPool.add(campaign);
                    weightSum += campaign.getFirstDisplayWeight();
                    if (campaign.isAd()) {
                        adInPool = true;
                    } else {
                        offerInPool = true;
                    }
                }
            }
        }

        // A pool holding both kinds is cut to the kind the policy prefers, and weightSum is
        // recomputed over the survivors only.
        if (adInPool && offerInPool) {
            boolean preferAd = this.policy.shouldPreferAd();

            Iterator iter = firstPool.iterator();
            weightSum = 0;
            while (iter.hasNext()) {
                BuzzCampaign campaign = (BuzzCampaign) iter.next();
                if (campaign.isAd() == preferAd) {
                    weightSum += campaign.getFirstDisplayWeight();
                } else {
                    iter.remove();
                }
            }
        }

        if (firstPool.isEmpty()) {
            return null;
        }

        // Weighted draw: value is uniform in [0, weightSum) and each weight is subtracted in turn
        // until it goes negative. With weights 1 and 3, value 0 picks the first and 1 to 3 pick
        // the second, giving odds of 1 in 4 and 3 in 4.
        int value = new Random().nextInt(weightSum);
        BuzzCampaign ret = null;
        for (BuzzCampaign campaign: firstPool) {
            value -= campaign.getFirstDisplayWeight();
            if (value < 0) {
                ret = campaign;
                break;
            }
        }

        return ret;
    }

    void setPreferAd(boolean preferAd) {
        this.policy.setPreferAd(preferAd);
    }
}
