// Stand-in for Google Play services ads (not served by any registry): only the members this project calls.
package com.google.ads.mediation.admob;

/** Names the AdMob network when network extras are added to a request. */
public class AdMobAdapter {
}
