package com.zenvitec.core.model.object;

import com.zenvitec.buzzscreen.sdk.feed.model.object.PlaceType;

/**
 * A campaign served by the ad server: its network name and the place it was served for. Only
 * these campaigns expire by their TTL.
 */
public class BuzzAd extends Campaign {

    protected String network;
    protected PlaceType placeType;

    public String getNetwork() {
        return network;
    }

    public PlaceType getPlaceType() {
        return placeType == null ? PlaceType.UNKNOWN : placeType;
    }
}
