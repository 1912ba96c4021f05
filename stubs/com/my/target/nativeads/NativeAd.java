// Stand-in for the myTarget SDK (not served by any registry): only the members this project calls.
package com.my.target.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.my.target.nativeads.banners.NativePromoBanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A load delivers a plain banner built from the slot id on the main looper. Registering a view
 * records the ad as shown and reports clicks on the view (or on the given clickable views).
 */
public class NativeAd {
    private final int slotId;
    private final List<View> clickViews = new ArrayList<>();
    private NativeAdListener listener;
    private NativePromoBanner banner;

    public NativeAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (slotId <= 0) {
                    listener.onNoAd("invalid slot id " + slotId, NativeAd.this);
                    return;
                }
                banner = new NativePromoBanner("myTarget ad for " + slotId, "Sponsored by myTarget", "Open");
                listener.onLoad(NativeAd.this);
            }
        });
    }

    public NativePromoBanner getBanner() {
        return banner;
    }

    public void registerView(View view) {
        registerView(view, Collections.singletonList(view));
    }

    public void registerView(View view, List<View> clickableViews) {
        unregisterView();
        List<View> views = (clickableViews == null) ? Collections.singletonList(view) : clickableViews;
        for (View clickView : views) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(NativeAd.this);
                    }
                }
            });
            clickViews.add(clickView);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onShow(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews.clear();
    }

    /** The SDK reports load, no fill, clicks, shows and video progress of a native ad through these callbacks. */
    public interface NativeAdListener {
        void onLoad(NativeAd ad);

        void onNoAd(String reason, NativeAd ad);

        void onClick(NativeAd ad);

        void onShow(NativeAd ad);

        void onVideoPlay(NativeAd ad);

        void onVideoPause(NativeAd ad);

        void onVideoComplete(NativeAd ad);
    }
}
