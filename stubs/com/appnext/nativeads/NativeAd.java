// Stand-in for the Appnext SDK (not served by any registry): only the members this project calls.
package com.appnext.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A load delivers a plain ad built from the placement id (title, description, call to action; no
 * icon or image) on the main looper. Clicks on the clickable views and the impression that
 * setNativeAdView records are reported to the listener.
 */
public class NativeAd {
    private final String placementId;
    private final List<View> clickableViews = new ArrayList<>();
    private NativeAdListener listener;
    private boolean loaded;
    private boolean impressionRecorded;
    private int privacyPolicyPosition;
    private int privacyPolicyColor;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return loaded ? "Appnext ad for " + placementId : null;
    }

    public String getAdDescription() {
        return loaded ? "Sponsored by Appnext" : null;
    }

    public String getCTAText() {
        return loaded ? "Open" : null;
    }

    public String getIconURL() {
        return null;
    }

    public String getWideImageURL() {
        return null;
    }

    public void registerClickableViews(View view) {
        registerClickableViews(Collections.singletonList(view));
    }

    public void registerClickableViews(List<View> views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAd.this);
                    }
                }
            });
            clickableViews.add(view);
        }
    }

    public void setNativeAdView(NativeAdView view) {
        if (!loaded || impressionRecorded) {
            return;
        }
        impressionRecorded = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.adImpression(NativeAd.this);
                }
            }
        });
    }

    public void setPrivacyPolicyPosition(int position) {
        this.privacyPolicyPosition = position;
    }

    public void setPrivacyPolicyColor(int color) {
        this.privacyPolicyColor = color;
    }

    public void destroy() {
        for (View view : clickableViews) {
            view.setOnClickListener(null);
        }
        clickableViews.clear();
        listener = null;
    }
}
