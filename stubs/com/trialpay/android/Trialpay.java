// Stand-in for the TrialPay SDK (not served by any registry): only the members this project calls.
package com.trialpay.android;

import android.app.Activity;

/** Keeps the app key and user id; the stand-in has no offers to fetch. */
public class Trialpay {
    private static String appKey;
    private static String userId;

    public static void initApp(Activity activity, String key, String id) {
        appKey = key;
        userId = id;
    }
}
