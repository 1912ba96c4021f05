package com.zenvitec.buzzscreen.sdk.feed.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports the rows of a list that are at least half visible, after each scroll and when asked
 * with scheduleImpressionCheck. The listener decides which reports count as new impressions.
 */
public class RecyclerImpressionTracker extends RecyclerView.OnScrollListener {
    private static final long CHECK_DELAY_MILLIS = 300;

    public interface OnImpressionListener {
        void onImpression(int adapterPosition);
    }

    private RecyclerView recyclerView;
    private OnImpressionListener listener;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkImpressions();
        }
    };

    void attach(RecyclerView recyclerView, OnImpressionListener listener) {
        detach();
        this.recyclerView = recyclerView;
        this.listener = listener;
        recyclerView.addOnScrollListener(this);
    }

    void detach() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(this);
            recyclerView.removeCallbacks(check);
            recyclerView = null;
        }
    }

    /**
     * Checks shortly after the current layout, so rows just added are measured first.
     */
    public void scheduleImpressionCheck() {
        if (recyclerView != null) {
            recyclerView.removeCallbacks(check);
            recyclerView.postDelayed(check, CHECK_DELAY_MILLIS);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        scheduleImpressionCheck();
    }

    private void checkImpressions() {
        if (recyclerView == null || !recyclerView.isShown()) {
            return;
        }
        Rect visible = new Rect();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && child.getGlobalVisibleRect(visible)
                    && visible.height() * 2 >= child.getHeight()) {
                listener.onImpression(position);
            }
        }
    }
}
