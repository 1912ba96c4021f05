// Stand-in for the Facebook SDK (not served by any registry): only the members this project calls.
// The stand-in needs no app id or settings, so there is nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
