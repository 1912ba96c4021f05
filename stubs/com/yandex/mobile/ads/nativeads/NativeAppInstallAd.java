// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): only the members this project calls.
package com.yandex.mobile.ads.nativeads;

public class NativeAppInstallAd extends NativeGenericAd {
    NativeAppInstallAd(NativeAdAssets adAssets) {
        super(adAssets);
    }
}
