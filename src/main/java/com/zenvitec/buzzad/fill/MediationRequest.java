package com.zenvitec.buzzad.fill;

import android.support.annotation.NonNull;

import com.zenvitec.core.presenter.BasePresenter;

import java.util.Collection;
import java.util.List;

/**
 * Loads a list of ad presenters and reports the filled ones; the logger, if any, records each
 * provider's latency.
 */
public abstract class MediationRequest {
    protected final MediationRequestListener listener;
    protected final MediationLogger logger;

    public MediationRequest(@NonNull MediationRequestListener listener) {
        this(listener, null);
    }

    public MediationRequest(@NonNull MediationRequestListener listener, MediationLogger logger) {
        this.listener = listener;
        this.logger = logger;
    }

    protected boolean hasLogger() {
        return logger != null;
    }

    protected void flushLogger() {
        if (logger != null) {
            logger.flush();
        }
    }

    public abstract void start(@NonNull ExecutionMode executionMode, @NonNull List<BasePresenter> ads, @NonNull Collection<String> filterWords);
}
