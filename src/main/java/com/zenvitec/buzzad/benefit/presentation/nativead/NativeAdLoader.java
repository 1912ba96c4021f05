/*
 * Loads ads for one unit through an AdsLoader and wraps each returned Ad in a NativeAd tagged with
 * that unit id. The public constructor takes the application context, app id, ad cache, user
 * profile and request queue from the shared core. The package-private constructors let a core or a
 * loader be passed in directly. Both load methods turn an empty result into onLoadError, so a
 * listener gets either ads or an error, never an empty success.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead;

import android.support.annotation.NonNull;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader;
import com.zenvitec.buzzad.benefit.core.models.Ad;

import java.util.ArrayList;
import java.util.Collection;

public class NativeAdLoader {
    private final AdsLoader adsLoader;
    private final String unitId;

    public NativeAdLoader(String unitId) {
        this(unitId, BuzzAdBenefit.getInstance().getCore());
    }

    NativeAdLoader(String unitId, BuzzAdBenefitCore core) {
        this(unitId, new AdsLoader(core.getApplicationContext(),
                unitId,
                core.getAppId(),
                core.getAdCache(),
                core.getUserProfile(),
                core.getRequestQueue()));
    }

    NativeAdLoader(String unitId, AdsLoader adsLoader) {
        this.unitId = unitId;
        this.adsLoader = adsLoader;
    }

    public interface OnAdLoadedListener {
        void onAdLoaded(@NonNull NativeAd nativeAd);
        void onLoadError(@NonNull AdError adError);
    }

    public interface OnAdsLoadedListener {
        void onAdsLoaded(@NonNull Collection<NativeAd> nativeAdList);
        void onLoadError(@NonNull AdError adError);
    }

    public void loadAd(@NonNull final OnAdLoadedListener listener) {
        adsLoader.load(new AdsLoader.OnAdsLoadedListener() {
            @Override
            public void onAdsLoaded(@NonNull Collection<Ad> ads) {
                // Only the first ad in the collection's iteration order is kept, and the rest are
                // dropped. Copying into an ArrayList gives index access to a plain Collection.
                if (ads.size() > 0) {
                    Ad ad = new ArrayList<>(ads).get(0);
                    NativeAd nativeAd = new NativeAd(ad, unitId);
                    listener.onAdLoaded(nativeAd);
                } else {
                    listener.onLoadError(new AdError("Empty ad response."));
                }
            }

            @Override
            public void onError(@NonNull AdError e) {
                listener.onLoadError(e);
            }
        });
    }

    /**
     * count goes only to the underlying loader. The listener gets one NativeAd per returned Ad,
     * however many come back.
     */
    public void loadAds(@NonNull final OnAdsLoadedListener listener, int count) {
        adsLoader.load(new AdsLoader.OnAdsLoadedListener() {
            @Override
            public void onAdsLoaded(@NonNull Collection<Ad> ads) {
                Collection<NativeAd> nativeAds = new ArrayList<>();
                for (Ad ad: ads) {
                    nativeAds.add(new NativeAd(ad, unitId));
                }

                // This is checked after wrapping, so an empty response reaches onLoadError instead
                // of onAdsLoaded with an empty list.
                if (!nativeAds.isEmpty()) {
                    listener.onAdsLoaded(nativeAds);
                } else {
                    listener.onLoadError(new AdError("Empty ad response."));
                }
            }

            @Override
            public void onError(@NonNull AdError e) {
                listener.onLoadError(e);
            }
        }, count);
    }
}
