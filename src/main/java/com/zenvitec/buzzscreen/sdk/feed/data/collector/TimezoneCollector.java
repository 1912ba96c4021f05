package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import java.util.TimeZone;

/**
 * Supplies the required "timezone", for example "Asia/Seoul".
 */
@Key("timezone")
public class TimezoneCollector implements Collector {
    @Override
    public String collect() {
        return TimeZone.getDefault().getID();
    }
}
