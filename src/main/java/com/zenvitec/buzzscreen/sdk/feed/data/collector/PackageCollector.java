package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.content.Context;
import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;

/**
 * Supplies "package", this app's package name.
 */
@Key("package")
public class PackageCollector implements Collector {
    private final Context context;

    public PackageCollector(Context context) {
        this.context = context;
    }

    @Override
    public String collect() {
        return context.getPackageName();
    }
}
