/*
 * Turns view events into ad state changes. On impression it marks the NativeAd, sends the ad's
 * impression URLs through the CampaignInteractor and notifies the view. On participation it marks
 * the ad and notifies the view.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead;

import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor;

public class NativeAdPresenter implements NativeAdContract.Presenter {
    private final NativeAdContract.View view;
    private final NativeAd nativeAd;
    private final CampaignInteractor interactor;

    public NativeAdPresenter(NativeAdContract.View view, NativeAd nativeAd, CampaignInteractor interactor) {
        this.view = view;
        this.nativeAd = nativeAd;
        this.interactor = interactor;
    }

    @Override
    public void onImpressed() {
        // The flag lives on the NativeAd, not the presenter, so the impression is sent once per ad
        // even if the tracker fires again or a new presenter is built for the same ad.
        if (!nativeAd.isImpressed()) {
            nativeAd.markAsImpressed();
            interactor.impress(nativeAd.getAd().getImpressionUrls());
            view.onImpressed();
        }
    }

    @Override
    public void onParticipated() {
        // Unlike impression, this has no guard: each call notifies the view again.
        nativeAd.markAdParticipated();
        view.onParticipated();
    }
}
