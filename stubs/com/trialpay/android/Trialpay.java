// Stand-in for the TrialPay SDK (not served by any registry): only the members this project calls.
package com.trialpay.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Keeps the app key and user id; once set, open() opens the stand-in server's offer wall for that
 * user as a web page.
 */
public class Trialpay {
    private static String appKey;
    private static String userId;
    private static Context context;

    public static void initApp(Activity activity, String key, String id) {
        appKey = key;
        userId = id;
        context = activity.getApplicationContext();
    }

    /** False before initApp() with an app key and a user id. */
    public static boolean isAvailable(String touchpointName) {
        return context != null && appKey != null && userId != null;
    }

    /** Does nothing when the touchpoint is not available. */
    public static void open(String touchpointName) {
        if (!isAvailable(touchpointName)) return;
        Uri url = Uri.parse(System.getProperty("zenvitec.server", "https://offerwall.trialpay.example")
                + "/offerwall/trialpay").buildUpon().appendQueryParameter("app_key", appKey)
                .appendQueryParameter("user_id", userId).appendQueryParameter("touchpoint", touchpointName).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
