// Stand-in for the Adjust SDK (not served by any registry): only the members this project calls.
package com.adjust.sdk;

/** Records nothing: sessions and events stay on the device. */
public class Adjust {
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
    }
}
