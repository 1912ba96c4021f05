// Stand-in for Google Play services ads (not served by any registry): only the members this project calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
        // Nothing to set up: ads are built locally by AdLoader.
    }
}
