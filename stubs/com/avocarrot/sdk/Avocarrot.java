// Stand-in for the Avocarrot SDK (not served by any registry): only the members this project calls.
package com.avocarrot.sdk;

public class Avocarrot {
    private static boolean testMode;

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }
}
