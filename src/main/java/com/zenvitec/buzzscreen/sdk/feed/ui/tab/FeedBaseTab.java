/*
 * Base view for feed tabs. It inflates a shared layout with an app bar, toolbar, recycler,
 * progress bar, error view and swipe container, and wires both a pull-down and the toolbar's close
 * button to close the feed and log an analytics event. Subclasses fill the recycler and implement
 * onTabSelected, and call the progress and error helpers, which post to the UI thread so that
 * worker threads can use them. The view is registered with the default EventBus while attached, so
 * subclass @Subscribe methods receive events. setFeed must be called before either close action
 * fires, because both dereference feed.
 */
package com.zenvitec.buzzscreen.sdk.feed.ui.tab;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.Feed;
import com.zenvitec.buzzscreen.sdk.feed.event.FeedEvent;
import com.zenvitec.buzzscreen.sdk.feed.log.BuzzLog;
import com.zenvitec.buzzscreen.sdk.feed.ui.FeedErrorView;
import com.zenvitec.buzzscreen.sdk.feed.ui.FeedTabToolbarView;
import com.zenvitec.buzzscreen.sdk.feed.ui.element.FeedRefreshView;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedUtils;
import com.dinuscxj.refresh.RecyclerRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class FeedBaseTab extends FrameLayout {

    /**
     * Set through setFeed; null until then.
     */
    private Feed feed;
    protected AppBarLayout appBar;
    protected FeedTabToolbarView toolbar;
    protected RecyclerView recycler;
    protected View progressBar;
    protected FeedErrorView errorView;
    private RecyclerRefreshLayout refreshLayout;

    public abstract void onTabSelected();

    public FeedBaseTab(Context context) {
        super(context);
        // Inflates the layout into this view, which the following findViewById lookups depend on.
        inflate(context, R.layout.view_feed_base_tab, this);

        appBar = findViewById(R.id.appBar);
        toolbar = findViewById(R.id.toolbar);
        recycler = findViewById(R.id.recycler);
        progressBar = findViewById(R.id.progressBar);
        errorView = findViewById(R.id.errorView);
        refreshLayout = findViewById(R.id.swipeLayout);

        refreshLayout.setOnRefreshListener(new RecyclerRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh gesture works as "pull down to close": the spinner is reset at once
                // and nothing is reloaded.
                refreshLayout.setRefreshing(false);
                feed.closeFeed();
                Analytics.trackEvent(Analytics.Type.FEED_BACK, "pull_down");
            }
        });

        // A duration of zero means no animation into the refreshing position before the close.
        refreshLayout.setAnimateToRefreshDuration(0);
        refreshLayout.setRefreshTargetOffset(FeedUtils.dipToPixel(getContext(), 75));

        refreshLayout.setRefreshView(new FeedRefreshView(getContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                FeedUtils.dipToPixel(getContext(), 150)));
        refreshLayout.setRefreshStyle(RecyclerRefreshLayout.RefreshStyle.NORMAL);

        toolbar.setDismissOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                feed.closeFeed();
                Analytics.trackEvent(Analytics.Type.FEED_BACK, "close_button");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FeedEvent event) {

    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public RecyclerView getRecycler() {
        return recycler;
    }

    /**
     * When the first visible row is past 10, the list jumps to 10 before the smooth scroll. For
     * example, a first visible row of 40 jumps to 10 and then animates to 0, which keeps the
     * animation short. GridLayoutManager extends LinearLayoutManager, so grids take this path too.
     */
    public void scrollToTop() {
        if (recycler != null) {
            if (recycler.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
                BuzzLog.d("FeedBaseTab", "scrollToTop - findFirstVisibleItemPosition : " +
                        layoutManager.findFirstVisibleItemPosition());
                if (layoutManager.findFirstVisibleItemPosition() > 10) {
                    recycler.scrollToPosition(10);
                }
            }

            recycler.smoothScrollToPosition(0);
        }

        // Expands the app bar without animation so that the toolbar shows again after the scroll.
        appBar.setExpanded(true, false);
    }

    /**
     * Posted, so loader threads can call it.
     */
    protected void showProgress() {
        if (progressBar != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    protected void hideProgress() {
        if (progressBar != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    protected void showErrorView(final FeedErrorView.ErrorType errorType) {
        if (errorView != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    errorView.dispatchErrorType(errorType);
                    errorView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    protected void hideErrorView() {
        if (errorView != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    errorView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the network error only while no adapter is attached; once content exists, a failure
     * leaves it on screen without an error view.
     */
    protected void handleNetworkError() {
        if (recycler.getAdapter() == null) {
            showErrorView(FeedErrorView.ErrorType.NETWORK);
        }
    }

    /**
     * The cast requires the toolbar's parent to be an AppBarLayout. Scroll, enter-always and snap
     * let the toolbar hide on scroll; flags of 0 pin it. requestLayout applies the change.
     */
    protected void setToolbarScrollable(boolean scrollable) {
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();

        if (scrollable) {
            BuzzLog.d("FeedBaseTab", "setToolbarScrollable true");
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        } else {
            BuzzLog.d("FeedBaseTab", "setToolbarScrollable false");
            layoutParams.setScrollFlags(0);
        }

        toolbar.requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The check avoids registering twice, which EventBus rejects with an exception, if the
        // view is attached again while still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the superclass detach runs, so subclasses that destroy state after
        // calling super receive no further events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDetachedFromWindow();
    }
}
