package com.zenvitec.buzzad.fill;

import com.zenvitec.core.presenter.BasePresenter;

public interface MediationRequestListener {
    void onNoFill();

    void onRequestStart();

    /**
     * Filled ads arrive in the order of the request's list.
     */
    void onAdFilled(BasePresenter ad);

    void onComplete();

    /**
     * False stops the request from delivering or loading more ads.
     */
    boolean shouldContinue();
}
