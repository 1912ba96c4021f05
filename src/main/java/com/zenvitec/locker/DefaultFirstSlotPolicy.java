package com.zenvitec.locker;

/**
 * Gives the first page to ads and offers in the ratio ads:offers, counting what was shown first.
 * The no-argument policy alternates (1:1). A side of 0 never gets the first page.
 */
class DefaultFirstSlotPolicy implements FirstSlotPolicy {
    private final int ads;
    private final int offers;
    private int adsShown = 0;
    private int offersShown = 0;

    DefaultFirstSlotPolicy() {
        this(1, 1);
    }

    DefaultFirstSlotPolicy(int ads, int offers) {
        this.ads = ads;
        this.offers = offers;
    }

    @Override
    public boolean shouldPreferAd() {
        if (ads <= 0 || offers <= 0) {
            return ads > 0 || offers <= 0;
        }
        // Each cycle shows its ads first. Example with 2:1: ad, ad, offer, ad, ad, offer, ...
        return adsShown < ads || offersShown >= offers;
    }

    @Override
    public void setPreferAd(boolean preferAd) {
        if (preferAd) {
            adsShown++;
        } else {
            offersShown++;
        }
        if (adsShown >= ads && offersShown >= offers) {
            adsShown = 0;
            offersShown = 0;
        }
    }
}
