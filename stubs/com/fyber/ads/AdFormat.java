// Stand-in for the Fyber SDK (not served by any registry): only the members this project calls.
package com.fyber.ads;

public enum AdFormat {
    OFFER_WALL,
    REWARDED_VIDEO
}
