/*
 * Pairs a view that receives a loaded native ad with a presenter that configures, starts and
 * destroys the ad request.
 */
package com.zenvitec.adhours.home.nativead;

import com.zenvitec.buzzad.nativead.Ad;

public interface NativeAdContract {
    interface View {
        void onAdLoaded(Ad ad);
    }
    interface Presenter {
        void setPlacementId(String placementId);
        void setParallelRequest(boolean parallelRequest);
        void onViewInitialized();
        void onDestroy();
    }
}
