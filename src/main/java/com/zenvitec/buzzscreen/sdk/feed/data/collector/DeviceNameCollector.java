package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.os.Build;
import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

/**
 * Supplies the required "device_name": the device model.
 */
@Key("device_name")
public class DeviceNameCollector implements Collector {
    @Override
    public String collect() {
        return Build.MODEL;
    }
}
