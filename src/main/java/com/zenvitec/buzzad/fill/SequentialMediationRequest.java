package com.zenvitec.buzzad.fill;

import com.zenvitec.core.presenter.BasePresenter;

import java.util.Collection;
import java.util.List;

/**
 * Loads one ad at a time, starting the next only while the listener wants more.
 */
public class SequentialMediationRequest extends BaseMediationRequest {

    public SequentialMediationRequest(BaseMediationRequestListener listener, List<BasePresenter> ads, Collection<String> filterWords) {
        super(listener, ads, filterWords);
    }

    @Override
    protected void startLoading() {
        load(ads.get(0));
    }

    @Override
    protected boolean continueAfter(int finished) {
        if (!listener.shouldContinue()) {
            return false;
        }
        load(ads.get(finished));
        return true;
    }
}
