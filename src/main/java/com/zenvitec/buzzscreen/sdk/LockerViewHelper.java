/*
 * Declares what a locker-screen view owner must offer: root, publisher and swipe-target views,
 * content setters, page transformer and indicators, and scroll listeners. It also receives notices
 * for campaign changes, tutorial visibility, back presses and pause, resume and destroy events.
 */
package com.zenvitec.buzzscreen.sdk;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public interface LockerViewHelper {

    void onPostCreate();

    View getRootView();

    View getPublisherRootView();

    View getVerticalSwipeTargetView();

    void setContentView(View view);

    void setContentView(View view, ViewGroup.LayoutParams params);

    void setVerticalSwipeListener(VerticalSwipeListener listener);

    void setPageTransformer(ViewPager.PageTransformer transformer);

    void resetViews();

    void setPageIndicators(View pageIndicatorView, View submitPageIndicatorView);

    void onCampaignChanged(long currentPosition, int overallPosition, int campaignCount);

    void addOnScrollListener(BaseLockerActivity.OnScrollListener listener);

    void onTutorialVisibilityChanged(boolean isShown);

    void onBackPressed();

    void onPause();

    void onResume();

    void onDestroy();
}
