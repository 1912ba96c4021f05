/*
 * Decides whether a view is on screen and tells listeners only when that state flips. Attaching
 * the view to a window adds a pre-draw listener, so visibility is rechecked before every frame.
 * Detaching removes it and forces the state to hidden. A view counts as visible when it is shown
 * and its clipped on-screen area is at least the threshold fraction of its full area.
 */
package com.zenvitec.buzzscreen.sdk.arcade.presenter.common;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Collection;

public class VisibilityTracker implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
    private final Collection<OnVisibilityChangeListener> listeners;
    private final View view;
    private final float visibilityThreshold;

    /**
     * The last state sent to listeners; updateVisibility compares against it, so repeated checks
     * with the same result send nothing.
     */
    private boolean visible = false;
    private boolean attached;

    public VisibilityTracker(View view) {
        // With threshold 0 the area test reduces to totalArea > 0 once getGlobalVisibleRect
        // succeeds, so any on-screen part counts.
        this(view, 0f);
    }

    public VisibilityTracker(View view, float visibilityThreshold) {
        this.view = view;
        this.visibilityThreshold = visibilityThreshold;
        this.listeners = new ArrayList<>();
        // Only attach events start tracking; until onViewAttachedToWindow runs, attached stays
        // false and isVisible() returns false.
        this.view.addOnAttachStateChangeListener(this);
    }

    public void addOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        attached = true;
        updateVisibility();

        ViewTreeObserver viewTreeObserver = v.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnPreDrawListener(this);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        attached = false;
        updateVisibility();

        ViewTreeObserver viewTreeObserver = v.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(this);
        }
    }

    @Override
    public boolean onPreDraw() {
        updateVisibility();
        // Returning true lets the frame draw; this listener only observes.
        return true;
    }

    private void updateVisibility() {
        if (attached && checkVisibleArea()) {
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

    private boolean checkVisibleArea() {
        if (!view.isShown()) {
            return false;
        }

        Rect visibleArea = new Rect();
        if (!view.getGlobalVisibleRect(visibleArea)) {
            return false;
        }

        int visibleArea1 = visibleArea.height() * visibleArea.width();
        int totalArea = view.getHeight() * view.getWidth();

        // Example: a 200x100 view has area 20000, so with threshold 0.5 a visible rect of 200x60
        // (12000) passes and 200x40 (8000) fails. A view with zero width or height always fails.
        return totalArea > 0
               && visibleArea1 >= visibilityThreshold * totalArea;
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChanged(boolean visible);
    }
}
