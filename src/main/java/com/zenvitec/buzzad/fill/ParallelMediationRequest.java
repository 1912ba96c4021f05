package com.zenvitec.buzzad.fill;

import com.zenvitec.core.presenter.BasePresenter;

import java.util.Collection;
import java.util.List;

/**
 * Loads all ads at once and completes when every one has answered.
 */
public class ParallelMediationRequest extends BaseMediationRequest {

    public ParallelMediationRequest(BaseMediationRequestListener listener, List<BasePresenter> ads, Collection<String> filterWords) {
        super(listener, ads, filterWords);
    }

    @Override
    protected void startLoading() {
        for (BasePresenter ad : ads) {
            load(ad);
        }
    }

    @Override
    protected boolean continueAfter(int finished) {
        return true;
    }
}
