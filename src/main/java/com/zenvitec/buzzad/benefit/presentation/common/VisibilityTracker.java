/*
 * Decides whether a view is attached to a window and shows at least a threshold fraction of its
 * area, and tells listeners only when that answer flips. The constructor registers for attach and
 * detach events and, while the view is attached, a pre-draw listener stays registered. Each of
 * these events calls updateVisibility, which recomputes the state and notifies listeners in the
 * order they were added. isVisible returns the last computed state, which stays false until the
 * first attach or draw event.
 */
package com.zenvitec.buzzad.benefit.presentation.common;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Collection;

public class VisibilityTracker implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
    public interface OnVisibilityChangeListener {
        void onVisibilityChanged(boolean visible);
    }

    private final View view;
    private final Collection<OnVisibilityChangeListener> listeners;
    /**
     * A fraction of the view's area, not a percent: 0.5 means half.
     */
    private final float threshold;

    private boolean visible = false;
    private boolean attached;

    public VisibilityTracker(View view) {
        this(view, 0);
    }

    public VisibilityTracker(View view, float visibleThresholdPercentage) {
        this.view = view;
        this.threshold = visibleThresholdPercentage;
        listeners = new ArrayList<>();

        view.addOnAttachStateChangeListener(this);
        if (view.getWindowToken() != null) {
            // Already attached: no attach callback will come, so start observing draws now.
            attached = true;
            ViewTreeObserver observer = view.getViewTreeObserver();
            if (observer != null && observer.isAlive()) {
                observer.addOnPreDrawListener(this);
            }
            // Forces a draw pass so onPreDraw runs and computes the first visibility state.
            view.invalidate();
        }
    }

    public void addOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        attached = true;
        updateVisibility();

        ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer != null && observer.isAlive()) {
            observer.addOnPreDrawListener(this);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Clearing attached first makes updateVisibility report false to listeners if the view had
        // been visible.
        attached = false;
        updateVisibility();

        ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
    }

    @Override
    public boolean onPreDraw() {
        updateVisibility();
        // Returning true lets the draw go ahead; this listener only observes.
        return true;
    }

    private void updateVisibility() {
        if (attached && isVisibleEnough()) {
            if (!visible) {
                visible = true;
                for (OnVisibilityChangeListener listener : listeners) {
                    listener.onVisibilityChanged(true);
                }
            }
        } else {
            if (visible) {
                visible = false;
                for (OnVisibilityChangeListener listener : listeners) {
                    listener.onVisibilityChanged(false);
                }
            }
        }
    }

    public boolean isVisible() {
        return visible;
    }

    private boolean isVisibleEnough() {
        if (!view.isShown()) {
            return false;
        }

        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }

        // Example: a 100 by 200 view has an area of 20000; if 100 by 120 of it is on screen, 12000
        // is at least 0.5 times 20000, so it counts as visible at a 0.5 threshold.
        int visibleArea = rect.height() * rect.width();
        int totalArea = view.getHeight() * view.getWidth();

        // A zero-sized view is never visible. With the default threshold of 0, any shown view of
        // nonzero size that has a visible rect passes.
        return 0 < totalArea && visibleArea >= threshold * totalArea;
    }
}
