/*
 * Reports a single impression for a view by listening to a VisibilityTracker and calling
 * OnImpressListener.onImpress the first time the view is reported visible. After that it stays
 * silent until reset() clears the flag. The constructor registers as a listener and runs reset()
 * right away, so a view that is already visible is counted at once.
 */
package com.zenvitec.buzzscreen.sdk.arcade.presenter.common;

import android.view.View;

public class ImpressionTracker implements VisibilityTracker.OnVisibilityChangeListener {
    private final View view;
    private final VisibilityTracker visibilityTracker;
    private final OnImpressListener listener;

    /**
     * Set once onImpress has fired, and blocks further calls until reset().
     */
    private boolean impressed;

    public ImpressionTracker(View view, OnImpressListener listener) {
        // A default threshold of 0.5 means at least half of the view's area must be on screen.
        this(view, 0.5f, listener);
    }

    public ImpressionTracker(View view, float visibilityThreshold, OnImpressListener listener) {
        this(view, new VisibilityTracker(view, visibilityThreshold), listener);
    }

    ImpressionTracker(View view, VisibilityTracker visibilityTracker, OnImpressListener listener) {
        this.view = view;
        this.visibilityTracker = visibilityTracker;
        this.listener = listener;

        visibilityTracker.addOnVisibilityChangeListener(this);
        reset();
    }

    public void reset() {
        impressed = false;
        if (visibilityTracker.isVisible()) {
            trackImpression();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible && !impressed) {
            trackImpression();
        }
    }

    private void trackImpression() {
        impressed = true;
        listener.onImpress(view);
    }

    public interface OnImpressListener {
        public void onImpress(View view);
    }
}
