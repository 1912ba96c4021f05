package com.zenvitec.buzzscreen.sdk.feed.ui.element;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.dinuscxj.refresh.IRefreshStatus;

/**
 * Shown above a feed tab while it is pulled down; the pull closes the feed, so it says so.
 */
public class FeedRefreshView extends TextView implements IRefreshStatus {

    public FeedRefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        setPadding(0, 0, 0, (int) (16 * getResources().getDisplayMetrics().density));
        setTextColor(Color.GRAY);
        reset();
    }

    @Override
    public void reset() {
        setText("Pull down to close");
        setAlpha(0f);
    }

    @Override
    public void refreshing() {
        setText("Closing");
    }

    @Override
    public void pullToRefresh() {
        setText("Pull down to close");
    }

    @Override
    public void releaseToRefresh() {
        setText("Release to close");
    }

    @Override
    public void pullProgress(float pullDistance, float pullProgress) {
        setAlpha(Math.min(1f, pullProgress));
    }
}
