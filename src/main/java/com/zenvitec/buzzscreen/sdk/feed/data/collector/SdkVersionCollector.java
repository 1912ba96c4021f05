/*
 * Supplies the "sdk_version" value as a fixed number converted to its decimal text, identical on
 * every call.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.support.annotation.NonNull;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

@Key("sdk_version")
public class SdkVersionCollector implements Collector {
    @Override
    @NonNull
    public String collect() {
        return Integer.toString(1951);
    }
}
