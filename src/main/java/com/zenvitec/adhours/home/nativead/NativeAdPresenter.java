/*
 * Drives one native ad request for a view. The setters only store the placement ID and parallel
 * flag; onViewInitialized hands both to a NativeAdWrapper with a listener, and onDestroy releases
 * the ad through the same wrapper. Because the values are read when onViewInitialized runs, the
 * setters must be called before it to take effect. Only a non-null loaded ad reaches the view,
 * while errors, impressions and clicks are just logged.
 */
package com.zenvitec.adhours.home.nativead;

import android.content.Context;

import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.buzzad.BuzzAdError;
import com.zenvitec.buzzad.nativead.Ad;
import com.zenvitec.buzzad.nativead.AdListener;

public class NativeAdPresenter implements NativeAdContract.Presenter {

    private static final String TAG = NativeAdPresenter.class.getName();

    private String placementId;
    private boolean parallelRequest;

    private NativeAdContract.View view;
    private NativeAdWrapper adWrapper;

    public NativeAdPresenter(NativeAdContract.View view, Context context) {
        this.view = view;
        adWrapper = new NativeAdWrapper(context);
        // Parallel requests stay off unless setParallelRequest(true) is called before the ad is
        // requested.
        parallelRequest = false;
    }

    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void setParallelRequest(boolean parallelRequest) {
        this.parallelRequest = parallelRequest;
    }

    @Override
    public void onViewInitialized() {
        adWrapper.requestAd(placementId, new AdListener() {
            @Override
            public void onError(BuzzAdError error) {
                BilliLog.e(TAG, "AdListener : onError - " + error.name());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                BilliLog.d(TAG, "AdListener : onAdLoaded - " + (ad != null ? "Success" : "Fail"));
                // A null ad is logged as "Fail" and not passed on, so the view only receives a
                // real ad.
                if (ad != null) {
                    view.onAdLoaded(ad);
                }
            }

            @Override
            public void onImpressed(Ad ad) {
                BilliLog.d(TAG, "AdListener : onImpressed - " + ad);
            }

            @Override
            public void onClick(Ad ad) {
                BilliLog.d(TAG, "AdListener : onClick - " + ad);
            }
        }, parallelRequest);
    }

    @Override
    public void onDestroy() {
        adWrapper.destroyAd();
    }
}
