// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): only the members this project calls.
package com.yandex.mobile.ads.nativeads;

public class NativeContentAd extends NativeGenericAd {
    NativeContentAd(NativeAdAssets adAssets) {
        super(adAssets);
    }
}
