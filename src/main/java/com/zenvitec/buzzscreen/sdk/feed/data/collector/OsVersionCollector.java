package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.os.Build;
import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

/**
 * Supplies "os_version" as the API level, a number, because ContentsParams holds it as an Integer.
 */
@Key("os_version")
public class OsVersionCollector implements Collector {
    @Override
    public String collect() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
