package com.zenvitec.buzzscreen.sdk;

import android.support.v4.view.ViewPager;

/**
 * Scroll states of the rolling (vertical) pager and the slider (horizontal) pager, and whether the
 * slider shows a card view.
 */
public class ScreenStateChecker {
    private int rollingScrollState = ViewPager.SCROLL_STATE_IDLE;
    private int sliderScrollState = ViewPager.SCROLL_STATE_IDLE;
    private boolean needReleaseTouchOnIdle;
    private boolean cardViewMode;

    public void onRollingPageScrollStateChanged(int state) {
        rollingScrollState = state;
    }

    public void onSliderPageScrollStateChanged(int state) {
        sliderScrollState = state;
    }

    public boolean isScrollIdle() {
        return rollingScrollState == ViewPager.SCROLL_STATE_IDLE && sliderScrollState == ViewPager.SCROLL_STATE_IDLE;
    }

    /**
     * True when a release was put off until the pagers stop and they now have.
     */
    public boolean shouldReleaseTouchOnIdle() {
        return needReleaseTouchOnIdle && isScrollIdle();
    }

    public void setNeedReleaseTouchOnIdle(boolean needReleaseTouchOnIdle) {
        this.needReleaseTouchOnIdle = needReleaseTouchOnIdle;
    }

    public boolean isCardViewMode() {
        return cardViewMode;
    }

    public void setCardViewMode(boolean cardViewMode) {
        this.cardViewMode = cardViewMode;
    }
}
