/*
 * Supplies the value for the "ad_id" key by returning whatever AdvertisingIdManager.getAdid
 * reports each time collect is called, with nothing cached here.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.support.annotation.NonNull;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.AdvertisingIdManager;

@Key("ad_id")
public class AdidCollector implements Collector {
    @Override
    @NonNull
    public String collect() {
        return AdvertisingIdManager.getAdid();
    }
}
