// Stand-in for the Mintegral SDK (not served by any registry): only the members this project calls.
package com.mintegral.msdk;

public class MIntegralConstans {
    public static boolean INIT_UA_IN = true;
}
