// Stand-in for Google Play services ads (not served by any registry): only the members this project calls.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** Wraps the asset views of a native ad: clicks on them are reported to the ad, and showing the ad records an impression. */
public class UnifiedNativeAdView extends FrameLayout {
    private final List<View> assetViews = new ArrayList<>();
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        addAssetView(view);
    }

    public void setBodyView(View view) {
        addAssetView(view);
    }

    public void setImageView(View view) {
        addAssetView(view);
    }

    public void setIconView(View view) {
        addAssetView(view);
    }

    public void setCallToActionView(View view) {
        addAssetView(view);
    }

    public void setAdvertiserView(View view) {
        addAssetView(view);
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        this.nativeAd = ad;
        for (View view : assetViews) {
            bind(view);
        }
        if (ad != null) {
            ad.recordImpression();
        }
    }

    public void destroy() {
        for (View view : assetViews) {
            view.setOnClickListener(null);
        }
        assetViews.clear();
        nativeAd = null;
    }

    private void addAssetView(View view) {
        if (view == null) {
            return;
        }
        assetViews.add(view);
        bind(view);
    }

    private void bind(View view) {
        if (nativeAd == null) {
            return;
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeAd != null) {
                    nativeAd.onViewClicked();
                }
            }
        });
    }
}
