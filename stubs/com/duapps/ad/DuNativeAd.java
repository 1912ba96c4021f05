// Stand-in for the DU Ad Platform SDK (not served by any registry): only the members this project calls.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A load delivers a plain ad built from the placement id (title, short description, call to
 * action; no icon or image) on the main looper. A click on the registered view runs the click
 * callback and the listener.
 */
public class DuNativeAd {
    private final int placementId;
    private DuAdListener listener;
    private DuClickCallback clickCallback;
    private View registeredView;

    public DuNativeAd(Context context, int placementId) {
        this.placementId = placementId;
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void setProcessClickCallback(DuClickCallback callback) {
        this.clickCallback = callback;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (placementId <= 0) {
                    listener.onError(DuNativeAd.this, new AdError("invalid placement id " + placementId));
                    return;
                }
                listener.onAdLoaded(DuNativeAd.this);
            }
        });
    }

    public String getTitle() {
        return "DU ad for " + placementId;
    }

    public String getShortDesc() {
        return "Sponsored by DU Ad Platform";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    /** A null view unregisters the current one. */
    public void registerViewForInteraction(View view) {
        unregisterView();
        if (view == null) {
            return;
        }
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onPreClick();
                }
                if (listener != null) {
                    listener.onClick(DuNativeAd.this);
                }
                if (clickCallback != null) {
                    clickCallback.onFinish();
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public void destory() {
        unregisterView();
        listener = null;
        clickCallback = null;
    }
}
