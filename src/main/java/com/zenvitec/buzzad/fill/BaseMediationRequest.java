package com.zenvitec.buzzad.fill;

import android.support.annotation.NonNull;

import com.zenvitec.core.ads.NativeAds;
import com.zenvitec.core.presenter.BasePresenter;
import com.zenvitec.core.presenter.SdkPresenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Runs the renderable check of each presenter (INIT to FILL or NO_FILL). A filled ad whose texts
 * match a filtering word is destroyed and counted as failed. onNoFill comes before onComplete when
 * no ad passed.
 */
public abstract class BaseMediationRequest {

    public interface BaseMediationRequestListener {
        void onAdStart(String providerName, BasePresenter ad);

        void onAdFilled(BasePresenter ad);

        void onAdFailed(BasePresenter ad);

        void onNoFill();

        void onRequestStart();

        void onComplete();

        boolean shouldContinue();
    }

    protected final BaseMediationRequestListener listener;
    protected final List<BasePresenter> ads;
    private final Collection<String> filterWords;
    private int finished;
    private boolean filled;
    private boolean completed;

    public BaseMediationRequest(BaseMediationRequestListener listener, List<BasePresenter> ads, Collection<String> filterWords) {
        this.listener = listener;
        this.ads = new ArrayList<>(ads);
        this.filterWords = filterWords;
    }

    public void start() {
        listener.onRequestStart();
        if (ads.isEmpty()) {
            complete();
        } else {
            startLoading();
        }
    }

    /**
     * Starts loading the first ad, or all of them.
     */
    protected abstract void startLoading();

    /**
     * Called after each result with the number of results so far; false ends the request.
     */
    protected abstract boolean continueAfter(int finished);

    protected void load(final BasePresenter ad) {
        String providerName = ad instanceof SdkPresenter ? ((SdkPresenter) ad).getTrackerName() : ad.getIntegrationType().name();
        listener.onAdStart(providerName, ad);
        ad.setEventListener(new NativeAds.AdEventListener() {
            @Override
            public void onAdLoaded(@NonNull BasePresenter presenter) {
            }

            @Override
            public void onAdFilled(@NonNull BasePresenter presenter) {
                if (presenter.matchesKeywords(filterWords)) {
                    presenter.destroy();
                    listener.onAdFailed(presenter);
                } else {
                    synchronized (BaseMediationRequest.this) {
                        filled = true;
                    }
                    listener.onAdFilled(presenter);
                }
                onResult();
            }

            @Override
            public void onAdNoFill(@NonNull BasePresenter presenter) {
                listener.onAdFailed(presenter);
                onResult();
            }
        });
    }

    private synchronized void onResult() {
        finished++;
        if (finished >= ads.size() || !continueAfter(finished)) {
            complete();
        }
    }

    private synchronized void complete() {
        if (completed) {
            return;
        }
        completed = true;
        if (!filled) {
            listener.onNoFill();
        }
        listener.onComplete();
    }
}
