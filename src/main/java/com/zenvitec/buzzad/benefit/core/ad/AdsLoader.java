/*
 * Fetches ads for one unit and hands them to an OnAdsLoadedListener. The single-ad load first
 * takes an ad from the shared cache and otherwise queues an AdsRequest for one ad; the sized load
 * always goes to the network. Request results become either a list of ads or an AdError. On older
 * Android versions, video ads are dropped first.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.core.models.Settings;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class AdsLoader {
    private final Context context;
    private final String appId;
    private final String unitId;
    private final AdCache adCache;
    private final RequestQueue requestQueue;
    /**
     * Captured once at construction, so a profile set on the core later is not sent by this
     * loader.
     */
    private final UserProfile userProfile;

    public AdsLoader(String unitId) {
        this(unitId, BuzzAdBenefit.getInstance().getCore());
    }

    public AdsLoader(String unitId, BuzzAdBenefitCore core) {
        this(core.getApplicationContext(), unitId, core.getAppId(), core.getAdCache(), core.getUserProfile(), core.getRequestQueue());
    }

    public AdsLoader(Context context, String unitId, String appId, AdCache adCache, UserProfile userProfile, RequestQueue requestQueue) {
        this.context = context;
        this.unitId = unitId;
        this.appId = appId;
        this.adCache = adCache;
        this.requestQueue = requestQueue;
        this.userProfile = userProfile;
    }

    public void load(@NonNull final OnAdsLoadedListener listener) {
        // A cache hit is delivered synchronously, before load returns, as a one-element list; on a
        // miss the listener is called later from the request callbacks.
        Ad cachedAd = adCache.popCachedAd(unitId);
        if (cachedAd != null) {
            if (listener != null) {
                listener.onAdsLoaded(new ArrayList<>(Arrays.asList(cachedAd)));
            }
        } else {
            AdsRequest adsRequest = newRequest(listener, 1);
            requestQueue.add(adsRequest);
        }
    }

    /**
     * Skips the cache entirely and asks the server for size ads.
     */
    public void load(@NonNull final OnAdsLoadedListener listener, final int size) {
        AdsRequest adsRequest = newRequest(listener, size);
        requestQueue.add(adsRequest);
    }

    @VisibleForTesting
    AdsRequest newRequest(@NonNull final OnAdsLoadedListener listener, int size) {
        return new AdsRequest(context, appId, unitId, userProfile, size, new AdsRequest.AdsRequestListener() {
            @Override
            public void onSuccess(Collection<Ad> ads, Settings settings) {
                // A missing ad list and a list emptied by filtering both give the same "Empty
                // response" error, so this path never passes an empty collection to onAdsLoaded.
                if (ads == null) {
                    listener.onError(new AdError("Empty response"));
                } else {
                    Collection<Ad> supported = filterSupported(ads);
                    if (supported.isEmpty()) {
                        listener.onError(new AdError("Empty response"));
                    } else {
                        listener.onAdsLoaded(new ArrayList<>(supported));
                    }
                }
            }

            @Override
            public void onFailure(@Nullable Response<AdsResponse> errorResponse) {
                // The Volley error message becomes the AdError message; without an error object
                // the message is null.
                if (errorResponse != null && errorResponse.error != null) {
                    String errorMessage = errorResponse.error.getMessage();
                    listener.onError(new AdError(errorMessage));
                } else {
                    listener.onError(new AdError(null));
                }
            }
        });
    }

    private Collection<Ad> filterSupported(Collection<Ad> input) {
        // On API 16 and above the input is returned as is. Below that, ads whose creative type is
        // VIDEO are removed and ads with no creative are kept. For example, [native, video, no
        // creative] on API 15 becomes [native, no creative].
        if (Build.VERSION.SDK_INT >= 16) {
            return input;
        } else {
            final Collection<Ad> ads = new ArrayList<>();
            for (Ad ad : input) {
                if (ad.getCreative() == null || !Creative.Type.VIDEO.equals(ad.getCreative().getType())) {
                    ads.add(ad);
                }
            }
            return ads;
        }
    }

    public interface OnAdsLoadedListener {
        void onAdsLoaded(@NonNull Collection<Ad> ads);
        void onError(@NonNull AdError adError);
    }
}
