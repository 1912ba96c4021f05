// Stand-in for the ironSource SDK (not served by any registry): only the members this project calls.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Keeps the user id and app key; once both are set, showOfferwall() opens the stand-in server's
 * offer wall for that user as a web page.
 */
public class IronSource {
    public enum AD_UNIT {
        OFFERWALL
    }

    private static String userId;
    private static String appKey;
    private static Context context;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void init(Activity activity, String key, AD_UNIT... adUnits) {
        appKey = key;
        context = activity.getApplicationContext();
    }

    /** False before init() and setUserId(). */
    public static boolean isOfferwallAvailable() {
        return context != null && appKey != null && userId != null;
    }

    /** Does nothing when the offer wall is not available. */
    public static void showOfferwall() {
        if (!isOfferwallAvailable()) return;
        Uri url = Uri.parse(System.getProperty("zenvitec.server", "https://offerwall.ironsource.example")
                + "/offerwall/ironsource").buildUpon().appendQueryParameter("app_key", appKey)
                .appendQueryParameter("user_id", userId).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
