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

    /**
     * The project's callers implement either the named callbacks or the short names a..f of an
     * obfuscated SDK build. The SDK calls the named ones; by default each forwards to its short name.
     */
    public interface NativeAdListener {
        default void onLoad(NativeAd ad) {
            a(ad);
        }

        default void onNoAd(String reason, NativeAd ad) {
            a(reason, ad);
        }

        default void onClick(NativeAd ad) {
            b(ad);
        }

        default void onShow(NativeAd ad) {
            c(ad);
        }

        default void onVideoPlay(NativeAd ad) {
            d(ad);
        }

        default void onVideoPause(NativeAd ad) {
            e(ad);
        }

        default void onVideoComplete(NativeAd ad) {
            f(ad);
        }

        default void a(NativeAd ad) {
        }

        default void a(String reason, NativeAd ad) {
        }

        default void b(NativeAd ad) {
        }

        default void c(NativeAd ad) {
        }

        default void d(NativeAd ad) {
        }

        default void e(NativeAd ad) {
        }

        default void f(NativeAd ad) {
        }
    }
}
