/*
 * Calls a listener once when a view first becomes visible enough, using a VisibilityTracker for
 * the visibility changes; the default threshold is half the view's area. The impressed flag blocks
 * repeats until reset clears it. The constructor registers with the tracker and then calls reset,
 * so a view the tracker already reports as visible triggers onImpress before the constructor
 * returns.
 */
package com.zenvitec.buzzad.benefit.presentation.common;

import android.view.View;

public class ImpressionTracker implements VisibilityTracker.OnVisibilityChangeListener {
    public interface OnImpressListener {
        void onImpress(View view);
    }

    private final View view;
    private final OnImpressListener listener;

    private final VisibilityTracker visibilityTracker;
    private boolean impressed;

    public ImpressionTracker(View view, OnImpressListener listener) {
        this(view, 0.5f, listener);
    }

    public ImpressionTracker(View view, float thresholdPercentage, OnImpressListener listener) {
        this(view, new VisibilityTracker(view, thresholdPercentage), listener);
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
            // Reporting at once covers a view that is already visible, because the tracker calls
            // back only on changes and none may follow.
            notifyImpressed();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // A change to invisible is ignored; only the first visible change after a reset counts.
        if (visible && !impressed) {
            notifyImpressed();
        }
    }

    private void notifyImpressed() {
        impressed = true;
        listener.onImpress(view);
    }
}
