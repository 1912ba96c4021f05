/*
 * Builds, configures and loads a new NativeAd on each requestAd call and keeps the latest one in a
 * field, so destroyAd releases only the most recent ad.
 */
package com.zenvitec.adhours.home.nativead;

import android.content.Context;

import com.zenvitec.buzzad.nativead.AdListener;
import com.zenvitec.buzzad.nativead.NativeAd;

public class NativeAdWrapper {

    private Context context;


    private NativeAd nativeAd;

    public NativeAdWrapper(Context context) {
        this.context = context;
    }

    public void requestAd(String placementId, AdListener adListener, boolean parallelRequest) {
        nativeAd = new NativeAd(context, placementId);
        nativeAd.enableLoggingMediation();
        nativeAd.setAdListener(adListener);

        // The listener and mediation logging are set, and parallel mode is enabled when asked,
        // before loadAd starts the request.
        if (parallelRequest) {
            nativeAd.enableParallelRequest();
        }

        nativeAd.loadAd();
    }

    public void destroyAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
