package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

/**
 * Supplies "unit_id" with the value it was made with.
 */
@Key("unit_id")
public class UnitIdCollector implements Collector {
    private final String unitId;

    public UnitIdCollector(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public String collect() {
        return unitId;
    }
}
