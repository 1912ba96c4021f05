// Stand-in for the Altamob SDK com.mobi.sdk (not served by any registry): only the members this project calls.
package com.mobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A load delivers the requested number of plain ads built from the placement id, on the main
 * looper. A registered view records the ad as shown and reports its clicks.
 */
public class ADNatived {
    private final String placementId;
    private final int count;
    private NativedADListener listener;

    public ADNatived(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public void loadAd(NativedADListener adListener) {
        this.listener = adListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                List<AD> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(count, 1); i++) {
                    ads.add(new AD("Altamob ad for " + placementId, "Sponsored by Altamob", "Open"));
                }
                listener.onAdLoaded(ads, placementId);
            }
        });
    }

    public void registerViewForInteraction(final AD ad, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClicked(ad, placementId);
                }
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onShowed(ad, placementId);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
