// Stand-in for the Facebook SDK (not served by any registry): only the members this project calls.
// App events are not recorded.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
