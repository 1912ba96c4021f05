/*
 * Supplies the "mcc_mnc" value by passing the Context given at construction to
 * DeviceUtils.getMccMnc, running the lookup again on every collect call.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.content.Context;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.feed.utils.DeviceUtils;

@Key("mcc_mnc")
public class MccMncCollector implements Collector {
    /**
     * Kept for the collector's whole life and handed unchanged to each lookup.
     */
    private final Context context;

    public MccMncCollector(Context context) {
        this.context = context;
    }

    @Override
    public String collect() {
        return DeviceUtils.getMccMnc(context);
    }
}
