// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): only the members this project calls.
package com.yandex.mobile.ads.nativeads;

import android.view.View;

/** Binding reports clicks on the ad view and its call-to-action view to the event listener. */
public class NativeGenericAd {
    private final NativeAdAssets adAssets;
    private NativeAdEventListener eventListener;

    NativeGenericAd(NativeAdAssets adAssets) {
        this.adAssets = adAssets;
    }

    public NativeAdAssets getAdAssets() {
        return adAssets;
    }

    public void setAdEventListener(NativeAdEventListener listener) {
        this.eventListener = listener;
    }

    public void loadImages() {
        // The plain ad has no images.
    }

    public void bindNativeAd(NativeAdViewBinder binder) throws NativeAdException {
        if (binder == null || binder.nativeAdView == null) {
            throw new NativeAdException("no view to bind the ad to");
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.b();
                }
            }
        };
        binder.nativeAdView.setOnClickListener(click);
        if (binder.callToActionView != null) {
            binder.callToActionView.setOnClickListener(click);
        }
    }
}
