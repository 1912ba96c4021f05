package com.zenvitec.locker;

/**
 * Decides whether the first page goes to an ad or to an offer when both are eligible.
 */
interface FirstSlotPolicy {
    boolean shouldPreferAd();

    /**
     * Records the kind (ad or not) that was shown on the first page.
     */
    void setPreferAd(boolean preferAd);
}
