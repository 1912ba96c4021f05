/*
 * Hosts the locker screen as a vertical pager with two pages. Page 0 is publisherRoot, which holds
 * the publisher's content and the current campaign view; page 1 is the feed view from Feed. A
 * shared FeedSession resumes when the feed page is selected. On pause, reset or the feed's close
 * event it is paused and its JSON is sent to Analytics as "feed_session". All views are built in
 * the constructor, which the other methods rely on, and a manual tutorial shrinks the adapter to
 * the publisher page alone.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvitec.buzzscreen.sdk.feed.Feed;

class FeedViewHelper implements LockerViewHelper {

    /**
     * Supplies the campaign view placed behind publisher content on each campaign change.
     */
    public interface ViewInteractor {
        View getCurrentCampaignView();
    }

    public interface OnFeedStatusListener {
        void onFeedStatusChanged(boolean isOpened);
    }

    private Context context;
    private ViewGroup publisherRoot;
    private VerticalViewPagerWrapper viewPager;
    private FeedPagerAdapter pagerAdapter;

    private ViewGroup pagerWrapper;

    private VerticalSwipeListener verticalSwipeListener;

    private OnFeedStatusListener feedStatusListener;

    private Feed feed;
    /**
     * True only while page 1 is selected; written in onPageSelected.
     */
    private boolean feedOpen;
    private final FeedSession feedSession;
    private ViewInteractor viewInteractor;

    FeedViewHelper(Context context, ViewInteractor viewInteractor) {
        this.context = context;
        this.viewInteractor = viewInteractor;
        // Created before initViews because initViews hands it to Feed.
        feedSession = new FeedSession();
        initViews();
    }

    @Override
    public void setContentView(View view) {
        // Clears everything, including the campaign view added by onCampaignChanged, until the
        // next campaign change adds one back.
        publisherRoot.removeAllViews();
        publisherRoot.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        publisherRoot.removeAllViews();
        publisherRoot.addView(view, params);
    }

    @Override
    public View getRootView() {
        // Callers attach this wrapper frame; the pager holding both pages sits inside it.
        return pagerWrapper;
    }

    @Override
    public View getPublisherRootView() {
        return publisherRoot;
    }

    @Override
    public void onResume() {
        // While the feed is closed the session is left paused, so only time on the feed page is
        // counted.
        if (feedOpen) {
            feedSession.resume();
        }
    }

    @Override
    public void onPause() {
        if (feedOpen) {
            feedSession.pause();
            Analytics.trackEvent("dcp", "feed_session", feedSession.toJSON());
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPostCreate() {

    }

    @Override
    public View getVerticalSwipeTargetView() {
        return viewPager;
    }

    @Override
    public void resetViews() {
        // Logs the session only if the feed is open, then scrolls to page 0. feedOpen is cleared
        // by onPageSelected when the pager lands there.
        if (feedOpen) {
            feedSession.pause();
            Analytics.trackEvent("dcp", "feed_session", feedSession.toJSON());
        }
        viewPager.setCurrentItem(0, true);
        feed.resetView();
    }

    @Override
    public void onCampaignChanged(long serialId, int index, int gravity) {
        // Removes the previous campaign view by its fixed id before adding the new one, so one
        // view carries bs_campaign_view. Index 0 puts it behind the publisher content.
        publisherRoot.removeView(publisherRoot.findViewById(R.id.bs_campaign_view));
        View campaignView = viewInteractor.getCurrentCampaignView();
        campaignView.setId(R.id.bs_campaign_view);
        publisherRoot.addView(campaignView, 0);
    }

    @Override
    public void onBackPressed() {
        feed.onBackPressed();
    }

    private void initViews() {
        viewPager = new VerticalViewPagerWrapper(context);
        viewPager.setId(R.id.bs_locker_feed_pager);
        viewPager.enableSlowScroller();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // open -> page:1
                // close -> page:0
                feedOpen = position == 1;
                // Swiping is off while the feed is shown, so leaving page 1 happens in code, via
                // onClose or resetViews.
                viewPager.setSwipeEnabled(!feedOpen);

                if (feedOpen) {
                    feed.openFeed();
                    feedSession.resume();
                }

                // Listeners hear every selection, page 0 included, after the session state is
                // updated.
                if (feedStatusListener != null) {
                    feedStatusListener.onFeedStatusChanged(feedOpen);
                }

                if (verticalSwipeListener != null) {
                    verticalSwipeListener.onPageSelected(position);
                }
            }

        });

        pagerAdapter = new FeedPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        pagerWrapper = new FrameLayout(context);
        pagerWrapper.setId(R.id.bs_locker_feed_pager_wrapper);
        pagerWrapper.addView(viewPager);

        publisherRoot = new FrameLayout(context);
        publisherRoot.setId(R.id.bs_locker_feed_publisher_root);

        feed = new Feed(context, feedSession);
        feed.setFeedEventListener(new Feed.FeedEventListener() {
            @Override
            public void onClose() {
                // Landing on page 0 triggers onPageSelected(0), which clears feedOpen and turns
                // swiping back on.
                viewPager.setCurrentItem(0, true);
                feedSession.pause();
                Analytics.trackEvent("dcp", "feed_session", feedSession.toJSON());
            }
        });
    }

    public void setFeedStatusListener(OnFeedStatusListener listener) {
        this.feedStatusListener = listener;
    }

    private class FeedPagerAdapter extends PagerAdapter {

        /**
         * When false, getCount returns 1 and the feed page is never created.
         */
        private boolean feedEnabled = true;

        public void setFeedEnabled(boolean enabled) {
            this.feedEnabled = enabled;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup currentView;

            switch (position) {
                // Falls through to case 0, so any position other than 1 gets publisherRoot.
                default:
                case 0:
                    currentView = publisherRoot;
                    break;

                case 1:
                    currentView = feed.getFeedView();
                    break;
            }

            container.addView(currentView);
            return currentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public int getCount() {
            return feedEnabled ? 2 : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each item is the page view itself, so identity comparison is enough.
            return view == object;
        }

    }

    @Override
    public void setPageIndicators(View currentPageIndicator, View nextPageIndicator) {
        // Only logs an error; this helper has nothing to set.
        Log.e("BaseLockerActivity", "[setPageIndicators] is valid only if using the Rolling feature");
    }

    @Override
    public void addOnScrollListener(BaseLockerActivity.OnScrollListener onScrollListener) {
        Log.e("BaseLockerActivity", "[addOnScrollListener] is valid only if using the Rolling feature");
    }

    @Override
    public void setPageTransformer(ViewPager.PageTransformer pageTransformer) {
        Log.e("BaseLockerActivity", "[setPageTransformer] is valid only if using the Rolling feature");
    }

    @Override
    public void onTutorialVisibilityChanged(boolean isManual) {
        // A manual tutorial hides the feed page, and notifyDataSetChanged makes the pager pick up
        // the new count.
        pagerAdapter.setFeedEnabled(!isManual);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setVerticalSwipeListener(VerticalSwipeListener verticalSwipeListener) {
        this.verticalSwipeListener = verticalSwipeListener;
    }

}
