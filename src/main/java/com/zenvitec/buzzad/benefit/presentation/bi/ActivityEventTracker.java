/*
 * Measures how long a lifecycle owner spends between ON_RESUME and ON_PAUSE, adding up every
 * resumed stretch, and reports the total once when ON_DESTROY arrives. The callbacks rely on
 * lifecycle order: onResumed stamps the start, onPaused adds the elapsed span, and onDestroyed
 * writes the sum under "duration" into the extras map and passes everything to trackEvent, which
 * forwards it to BI.trackEvent.
 */
package com.zenvitec.buzzad.benefit.presentation.bi;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.zenvitec.bi.BI;

import java.util.HashMap;
import java.util.Map;

public class ActivityEventTracker implements LifecycleObserver {
    private final String category;
    private final String action;

    /**
     * The caller's map is stored as given, so the "duration" entry added on destroy lands in the
     * map the caller passed in.
     */
    private final Map<String, Object> extras;

    private long totalDuration = 0;
    private long resumedAt = 0;

    public ActivityEventTracker(String category, String action, @NonNull Map<String, Object> extras) {
        this.category = category;
        this.action = action;
        this.extras = extras;
    }

    public ActivityEventTracker(String category, String action) {
        this(category, action, new HashMap<String, Object>());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResumed() {
        resumedAt = System.currentTimeMillis();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPaused() {
        long pausedAt = System.currentTimeMillis();
        // Milliseconds accumulate across cycles: resumed at 1000 and paused at 4000 adds 3000,
        // then resumed at 5000 and paused at 6000 adds 1000, for 4000 in total.
        totalDuration += pausedAt - resumedAt;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroyed() {
        extras.put("duration", totalDuration);
        trackEvent(category, action, extras);
    }

    @VisibleForTesting
    void trackEvent(String category, String action, Map<String, Object> extras) {
        BI.trackEvent(category, action, extras);
    }
}
