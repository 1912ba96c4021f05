/*
 * Runs one mediation pass over a list of ad presenters and passes filled ads to the caller's
 * listener in list order. start wraps that listener in a base listener and hands it to a parallel
 * or sequential request. Each time an ad fills or fails, the base listener closes that ad's timing
 * log and then resumes walking the list from a saved position. Completion is reported once, and
 * the caller's list is then cleared.
 */
package com.zenvitec.buzzad.fill;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenvitec.core.presenter.BasePresenter;

import java.util.Collection;
import java.util.List;

public class AdFiller extends MediationRequest {

    public AdFiller(@NonNull MediationRequestListener listener) {
        super(listener);
    }

    public AdFiller(@NonNull MediationRequestListener listener, MediationLogger logger) {
        super(listener, logger);
    }

    @Override
    public void start(@NonNull ExecutionMode executionMode, @NonNull final List<BasePresenter> ads, @NonNull final Collection<String> filterWords) {
        BaseMediationRequest.BaseMediationRequestListener baseListener = new BaseMediationRequest.BaseMediationRequestListener() {
            int position = 0;
            final SparseArray<MediationLogger.MediationLog> logs = new SparseArray<>();
            boolean finished = false;

            @Override
            public void onAdStart(String providerName, BasePresenter ad) {
                // An ad not in the list gives -1, which neither creates a log here nor finds one
                // later.
                int position = ads.indexOf(ad);

                if (hasLogger() && !TextUtils.isEmpty(providerName) && position >= 0) {
                    MediationLogger.MediationLog log = logger.createLog(providerName);
                    logs.put(position, log);

                    log.markRequestStart();
                }
            }

            @Override
            public void onAdFilled(BasePresenter ad) {
                int position = ads.indexOf(ad);
                MediationLogger.MediationLog log = logs.get(position);

                if (log != null) {
                    log.markResponseReceived(true);

                    commitLog(position, log);
                }
                // Filled and failed ads both trigger the walk, so a failed ad does not keep filled
                // ads behind it waiting.
                fillAds();
            }

            @Override
            public void onAdFailed(BasePresenter ad) {
                int position = ads.indexOf(ad);
                MediationLogger.MediationLog log = logs.get(position);

                if (log != null) {
                    log.markResponseReceived(false);

                    commitLog(position, log);
                }
                fillAds();
            }

            @Override
            public void onNoFill() {
                listener.onNoFill();
            }

            @Override
            public void onRequestStart() {
                listener.onRequestStart();
            }

            // Flushes the logs, reports completion once, then empties the caller's ads list, so
            // that list is empty after this call.
            @Override
            public void onComplete() {
                flushLogger();
                complete();
                ads.clear();
            }

            @Override
            public boolean shouldContinue() {
                return listener.shouldContinue();
            }

            private void commitLog(int position, MediationLogger.MediationLog log) {
                if (hasLogger()) {
                    logger.addLog(log);
                    logs.delete(position);
                }
            }

            // Delivers finished ads in list order, stopping at the first one still loading.
            private synchronized void fillAds() {
                // Once complete has run, or when the listener says to stop, nothing more is
                // delivered.
                if (!shouldContinue() || finished) {
                    return;
                }

                // position persists between calls, so each ad is delivered at most once. For
                // example, states [FILL, FAILED, INIT, FILL] deliver ad 0, skip ad 1 and stop at
                // ad 2 with position 2; when ad 2 later fills, the next call resumes there.
                while (position < ads.size()) {
                    final BasePresenter ad = ads.get(position);
                    switch (ad.getState()) {
                        case INIT:
                            return;
                        case FILL:
                            listener.onAdFilled(ad);
                            break;
                        default:
                            break;
                    }

                    // Checked after every ad, so the listener can end the pass right after any ad
                    // it receives.
                    if (!shouldContinue()) {
                        complete();
                        break;
                    }

                    ++position;
                }
            }

            // The finished flag lets onComplete reach the listener at most once, whether
            // completion comes from fillAds or from the request.
            synchronized void complete() {
                if (finished) {
                    return;
                }
                finished = true;
                listener.onComplete();
            }
        };

        BaseMediationRequest request;
        // Any mode other than PARALLEL runs sequentially.
        switch (executionMode) {
            case PARALLEL:
                request = new ParallelMediationRequest(baseListener, ads, filterWords);
                break;
            default:
                request = new SequentialMediationRequest(baseListener, ads, filterWords);
                break;
        }

        request.start();
    }
}
