// Stand-in for the MoPub SDK (not served by any registry): only the members this project calls.
package com.mopub.nativeads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** prepare(view) records an impression and reports clicks on the view; clear(view) stops that. */
public class NativeAd {
    private final StaticNativeAd baseNativeAd;
    private MoPubNativeEventListener eventListener;
    private boolean impressionRecorded;

    NativeAd(StaticNativeAd baseNativeAd) {
        this.baseNativeAd = baseNativeAd;
    }

    public StaticNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void prepare(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onClick(v);
                }
            }
        });
        if (impressionRecorded) {
            return;
        }
        impressionRecorded = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onImpression(view);
                }
            }
        });
    }

    public void clear(View view) {
        view.setOnClickListener(null);
    }

    public void destroy() {
        eventListener = null;
    }

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
