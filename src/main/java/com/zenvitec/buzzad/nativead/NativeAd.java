package com.zenvitec.buzzad.nativead;

import android.content.Context;

import com.zenvitec.buzzad.BuzzAdError;
import com.zenvitec.buzzad.fill.AdFiller;
import com.zenvitec.buzzad.fill.ExecutionMode;
import com.zenvitec.buzzad.fill.MediationLogger;
import com.zenvitec.buzzad.fill.MediationRequestListener;
import com.zenvitec.buzzad.network.ApiRequest;
import com.zenvitec.buzzad.network.BaseRequest;
import com.zenvitec.buzzad.network.DefaultHttpResponse;
import com.zenvitec.buzzad.network.protocols.GetCampaignResponse;
import com.zenvitec.core.SdkConfig;
import com.zenvitec.core.errors.SdkException;
import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.model.object.Campaign;
import com.zenvitec.core.presenter.BasePresenter;
import com.zenvitec.core.presenter.NativeContent;
import com.zenvitec.core.presenter.PresenterFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Requests the campaigns of one placement, loads them through the mediation (one at a time, or
 * all at once after enableParallelRequest) and hands the first filled native ad to the listener.
 */
public class NativeAd {
    private static final String TAG = "NativeAd";

    private final Context context;
    private final String placementId;
    private final List<BasePresenter> presenters = new ArrayList<>();
    private AdListener adListener;
    private boolean parallel;
    private boolean loggingMediation;
    private boolean destroyed;
    private Ad ad;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void enableLoggingMediation() {
        loggingMediation = true;
    }

    public void enableParallelRequest() {
        parallel = true;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final RequestLog requestLog = new RequestLog(SdkConfig.getAppKey(), placementId);
        ApiRequest.forEndpoint(ApiRequest.ApiEndpoint.Ads)
                .addParam("placementId", placementId)
                .build()
                .getForObject(GetCampaignResponse.class, new BaseRequest.ObjectCallback<GetCampaignResponse>() {
                    @Override
                    public void onSuccess(int i, GetCampaignResponse response, String stringResponse) {
                        fill(response, requestLog);
                    }

                    @Override
                    public void onError(int i, DefaultHttpResponse typedResponse, Throwable e) {
                        notifyError(BuzzAdError.NETWORK_ERROR);
                    }
                });
    }

    private void fill(GetCampaignResponse response, final RequestLog requestLog) {
        if (destroyed) {
            return;
        }
        List<BasePresenter> candidates = new ArrayList<>();
        if (response != null && response.getAds() != null) {
            for (Campaign campaign : response.getAds()) {
                try {
                    BasePresenter presenter = PresenterFactory.create(context, campaign);
                    if (presenter instanceof NativeContent) {
                        candidates.add(presenter);
                    }
                } catch (SdkException e) {
                    Logger.logException(TAG, "create presenter", e);
                }
            }
        }
        presenters.addAll(candidates);

        Collection<String> filterWords = response == null ? null : response.getFilteringWords();
        AdFiller filler = new AdFiller(new MediationRequestListener() {
            @Override
            public void onNoFill() {
                requestLog.reset();
                notifyError(BuzzAdError.NO_FILL);
            }

            @Override
            public void onRequestStart() {
            }

            @Override
            public void onAdFilled(BasePresenter presenter) {
                requestLog.markFilled();
                ad = new Ad((NativeContent) presenter, adListener, requestLog);
                if (adListener != null) {
                    adListener.onAdLoaded(ad);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public boolean shouldContinue() {
                return ad == null && !destroyed;
            }
        }, loggingMediation ? new MediationLogger(placementId) : null);
        filler.start(parallel ? ExecutionMode.PARALLEL : ExecutionMode.SEQUENTIAL, candidates,
                filterWords == null ? Collections.<String>emptyList() : filterWords);
    }

    private void notifyError(BuzzAdError error) {
        if (!destroyed && adListener != null) {
            adListener.onError(error);
        }
    }

    /**
     * Stops the request and destroys every ad it loaded, the delivered one included.
     */
    public void destroy() {
        destroyed = true;
        for (BasePresenter presenter : presenters) {
            presenter.destroy();
        }
        presenters.clear();
    }
}
