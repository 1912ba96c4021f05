package com.zenvitec.buzzscreen.sdk;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Default locker layout: a vertical pager of the allocated campaigns, with the publisher's
 * content laid over it. Swiping up and down rolls through the campaigns.
 */
class RollingViewHelper implements LockerViewHelper {

    public interface ViewInteractor {
        void currentCampaignChanged(int position);

        PagerAdapter createPagerAdapter();

        boolean hasPreviousPage();

        boolean hasNextPage();
    }

    private final ViewInteractor viewInteractor;
    private final FrameLayout rootView;
    private final FrameLayout publisherRoot;
    private final VerticalViewPager viewPager;
    private final RollingSession rollingSession = new RollingSession();
    private final List<BaseLockerActivity.OnScrollListener> scrollListeners = new ArrayList<>();
    private VerticalSwipeListener verticalSwipeListener;
    private View previousPageIndicator;
    private View nextPageIndicator;
    private long allocationTime = -1;
    private int touchDownItem;

    RollingViewHelper(Activity activity, ViewInteractor viewInteractor) {
        this.viewInteractor = viewInteractor;

        viewPager = new VerticalViewPager(activity) {
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                int action = ev.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    touchDownItem = getCurrentItem();
                    for (BaseLockerActivity.OnScrollListener listener : scrollListeners) {
                        listener.onTouchDown();
                    }
                }
                boolean handled = super.onTouchEvent(ev);
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    for (BaseLockerActivity.OnScrollListener listener : scrollListeners) {
                        listener.onTouchUp(getCurrentItem() != touchDownItem);
                    }
                }
                return handled;
            }
        };
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                rollingSession.setCampaignPosition(position);
                RollingViewHelper.this.viewInteractor.currentCampaignChanged(position);
                updatePageIndicators();
                if (verticalSwipeListener != null) {
                    verticalSwipeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (BaseLockerActivity.OnScrollListener listener : scrollListeners) {
                    listener.onPageScrollStateChanged(state);
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        listener.onSettled();
                    }
                }
            }
        });

        publisherRoot = new FrameLayout(activity);
        rootView = new FrameLayout(activity);
        // Fragments (tutorial, guide) are put into the root by id.
        rootView.setId(ViewCompat.generateViewId());
        rootView.addView(viewPager);
        rootView.addView(publisherRoot);
    }

    RollingSession getRollingSession() {
        return rollingSession;
    }

    @Override
    public void onPostCreate() {
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public View getPublisherRootView() {
        return publisherRoot;
    }

    @Override
    public View getVerticalSwipeTargetView() {
        return viewPager;
    }

    @Override
    public void setContentView(View view) {
        publisherRoot.removeAllViews();
        publisherRoot.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        publisherRoot.removeAllViews();
        publisherRoot.addView(view, params);
    }

    @Override
    public void setVerticalSwipeListener(VerticalSwipeListener listener) {
        this.verticalSwipeListener = listener;
    }

    @Override
    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(false, transformer);
    }

    /**
     * A new list: the pager gets a fresh adapter and shows its first campaign.
     */
    @Override
    public void resetViews() {
        viewPager.setAdapter(viewInteractor.createPagerAdapter());
        viewPager.setCurrentItem(0, false);
        rollingSession.setCampaignPosition(0);
        updatePageIndicators();
    }

    @Override
    public void setPageIndicators(View previousPageIndicator, View nextPageIndicator) {
        this.previousPageIndicator = previousPageIndicator;
        this.nextPageIndicator = nextPageIndicator;
        updatePageIndicators();
    }

    private void updatePageIndicators() {
        if (previousPageIndicator != null) {
            previousPageIndicator.setVisibility(viewInteractor.hasPreviousPage() ? View.VISIBLE : View.INVISIBLE);
        }
        if (nextPageIndicator != null) {
            nextPageIndicator.setVisibility(viewInteractor.hasNextPage() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Campaigns were added or removed; a new allocation starts a new rolling session.
     */
    @Override
    public void onCampaignChanged(long allocationTime, int numberOfContents, int numberOfAds) {
        if (allocationTime != this.allocationTime) {
            this.allocationTime = allocationTime;
            rollingSession.renew();
        }
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        updatePageIndicators();
    }

    @Override
    public void addOnScrollListener(BaseLockerActivity.OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    public void onTutorialVisibilityChanged(boolean isShown) {
    }

    /**
     * Back does not leave the lock screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        scrollListeners.clear();
    }
}
