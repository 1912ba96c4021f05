// Stand-in for the MoPub SDK (not served by any registry): only the members this project calls.
package com.mopub.nativeads;

/** The project renders the ad itself; the renderer only carries the binder. */
public class MoPubStaticNativeAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
