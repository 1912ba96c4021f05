package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.feed.model.object.PlaceType;

/**
 * Supplies "place_type", the number of the place the request is made for.
 */
@Key("place_type")
public class PlaceTypeCollector implements Collector {
    private final PlaceType placeType;

    public PlaceTypeCollector(PlaceType placeType) {
        this.placeType = placeType;
    }

    @Override
    public String collect() {
        return String.valueOf(placeType.getValue());
    }
}
