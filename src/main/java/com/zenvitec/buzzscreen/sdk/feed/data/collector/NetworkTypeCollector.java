/*
 * Supplies the "network_type" value by passing the stored Context to DeviceUtils.getNetworkType,
 * so each collect call reads the current value rather than one taken at construction.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.content.Context;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.feed.utils.DeviceUtils;

@Key("network_type")
public class NetworkTypeCollector implements Collector {
    private final Context context;

    public NetworkTypeCollector(Context context) {
        this.context = context;
    }

    @Override
    public String collect() {
        return DeviceUtils.getNetworkType(context);
    }
}
