// Stand-in for the DU Ad Platform SDK (not served by any registry): only the members this project calls.
package com.duapps.ad.base;

import android.content.Context;

public class DuAdNetwork {
    private static String config;

    /** Keeps the placement configuration (a JSON text); ads are built locally by DuNativeAd. */
    public static void init(Context context, String jsonConfig) {
        config = jsonConfig;
    }
}
