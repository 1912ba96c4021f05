// Stand-in for the Appnext SDK (not served by any registry): only the members this project calls.
package com.appnext.base;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Appnext {
    private static final Map<String, String> params = new HashMap<>();

    public static void init(Context context) {
        // Nothing to set up: ads are built locally by NativeAd.
    }

    public static void setParam(String key, String value) {
        params.put(key, value);
    }
}
