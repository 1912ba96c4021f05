/*
 * Holds one loaded ad, its metadata and two flags, impressed and participated. Both flags start
 * false and can only be set to true. NativeAdPresenter checks the impressed flag so that an
 * impression is reported once per instance.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.MetaData;

public class NativeAd {
    private final Ad ad;
    private final MetaData metaData;

    /**
     * Nothing resets these flags, so a NativeAd stays marked once set, for as long as the instance
     * lives.
     */
    private boolean participated = false;
    private boolean impressed = false;

    @VisibleForTesting
    NativeAd(@NonNull Ad ad, @NonNull MetaData metaData) {
        this.ad = ad;
        this.metaData = metaData;
    }

    /**
     * Builds the metadata from the unit id and uses the ad's own id as the campaign id.
     */
    @VisibleForTesting
    NativeAd(@NonNull Ad ad, @NonNull String unitId) {
        this(ad, new MetaData.Builder()
                .unitId(unitId)
                .campaignId(ad.getId())
                .build());
    }

    @NonNull
    public Ad getAd() {
        return ad;
    }

    public boolean isImpressed() {
        return impressed;
    }

    public boolean isParticipated() {
        return participated;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public void markAsImpressed() {
        impressed = true;
    }

    public void markAdParticipated() {
        participated = true;
    }
}
