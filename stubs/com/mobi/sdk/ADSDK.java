// Stand-in for the Altamob SDK com.mobi.sdk (not served by any registry): only the members this project calls.
package com.mobi.sdk;

import android.content.Context;

public class ADSDK {
    private static ADSDK instance;
    private boolean initialized;

    public static synchronized ADSDK getInstance(Context context) {
        if (instance == null) {
            instance = new ADSDK();
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }
}
