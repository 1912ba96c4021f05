package com.zenvitec.buzzscreen.sdk.widget.v2;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.BaseLockerSlidingActivity;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.Campaign;
import com.zenvitec.buzzscreen.sdk.ScreenStateChecker;
import com.zenvitec.buzzscreen.sdk.cardview.LockActionFragment;
import com.zenvitec.buzzscreen.sdk.cardview.LockCardViewFragment;
import com.zenvitec.locker.Utils;

/**
 * Horizontal two-page pager of the lock screen. Page 0 is the lock page (showing the unlock
 * points on the left); page 1 is the landing page: a LockActionFragment with the SliderIndicator,
 * or, for card-view campaigns, a LockCardViewFragment that grows the slider to full height.
 * The pager only takes touches that the host forwards while setTouchEnabled(true).
 * Must be placed in a BaseLockerSlidingActivity.
 */
public class Slider extends FrameLayout {

    public interface SliderInterface {
        ScreenStateChecker getScreenStateChecker();

        Campaign getCurrentCampaign();

        void updateCampaign();
    }

    public interface OnPageStateChangeListener {
        void onSelected(int page);

        /**
         * The pager has come back to rest on the lock page.
         */
        void onReleased();

        void onPageScrollStateChanged(int state);
    }

    public interface OnSwipeListener {
        void onLeft();

        void onRight();
    }

    private final SliderPager pager;
    private final FrameLayout lockPage;
    private final TextView leftText;
    private final SliderIndicator rightIndicator;
    private OnPageStateChangeListener onPageListener;
    private OnSwipeListener onSwipeListener;
    private Fragment actionPage;
    private int collapsedHeight;
    private boolean expanded;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftText = new TextView(context);
        leftText.setTextColor(Color.WHITE);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        leftText.setShadowLayer(2f, 0f, 1f, Color.BLACK);
        FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        leftParams.leftMargin = Utils.dpToPx(context, 24);
        lockPage = new FrameLayout(context);
        lockPage.addView(leftText, leftParams);

        rightIndicator = new SliderIndicator(context);

        pager = new SliderPager(context);
        pager.setId(ViewCompat.generateViewId());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageListener != null) {
                    onPageListener.onPageScrollStateChanged(state);
                    if (state == ViewPager.SCROLL_STATE_IDLE && pager.getCurrentItem() == 0) {
                        onPageListener.onReleased();
                    }
                }
            }
        });
        addView(pager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The landing page holds fragments, so the pager gets its pages only once the slider is in the
     * activity's window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pager.getAdapter() == null) {
            pager.setAdapter(new PageAdapter(((FragmentActivity) getContext()).getSupportFragmentManager()));
        }
    }

    private SliderInterface getSliderInterface() {
        return ((BaseLockerSlidingActivity) getContext()).getSliderInterface();
    }

    private void onPageChanged(int position) {
        if (actionPage instanceof LockCardViewFragment) {
            LockCardViewFragment cardViewFragment = (LockCardViewFragment) actionPage;
            getSliderInterface().getScreenStateChecker().setCardViewMode(position == 1);
            if (position == 1) {
                setExpanded(true);
                cardViewFragment.selected();
            } else {
                cardViewFragment.unselected();
                setExpanded(false);
            }
        }
        if (onPageListener != null) {
            onPageListener.onSelected(position);
        }
    }

    /**
     * A card view covers the whole screen, whatever height the slider has in its layout.
     */
    private void setExpanded(boolean expand) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null || expand == expanded) {
            return;
        }
        expanded = expand;
        if (expand) {
            collapsedHeight = params.height;
            params.height = LayoutParams.MATCH_PARENT;
        } else {
            params.height = collapsedHeight;
        }
        setLayoutParams(params);
    }

    private Fragment createActionPage() {
        Campaign campaign = getSliderInterface().getCurrentCampaign();
        if (campaign != null && BuzzScreen.getInstance().isCardViewEnabled() && campaign.isLandingCardView()) {
            int cleanMode = BuzzScreen.getInstance().isCardViewCleanModeEnabled()
                    ? campaign.getCleanMode() : LockCardViewFragment.CLEAN_MODE_ORIGINAL_SOURCE_ONLY;
            return LockCardViewFragment.newInstance(cleanMode, campaign.isAd(), campaign.getName(),
                    campaign.getCreative().getClickUrl());
        }
        return LockActionFragment.newInstance();
    }

    public void setOnPageListener(OnPageStateChangeListener listener) {
        this.onPageListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    /**
     * The landing page was reached.
     */
    public void onSwipeLeft() {
        if (onSwipeListener != null) {
            onSwipeListener.onLeft();
        }
    }

    /**
     * The lock screen was slid away to the right.
     */
    public void onSwipeRight() {
        if (onSwipeListener != null) {
            onSwipeListener.onRight();
        }
    }

    public void resetPager() {
        pager.setCurrentItem(0, false);
    }

    /**
     * Back to the lock page, with the landing page rebuilt for the current campaign.
     */
    public void resetPagerAndInvalidate() {
        resetPager();
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
        if (getSliderInterface().getCurrentCampaign() != null) {
            getSliderInterface().updateCampaign();
        }
    }

    /**
     * Keeps a card view the user has shared from (to come back to it), otherwise resets.
     */
    public void resetPagerIfNeeded(boolean cardViewMode) {
        if (cardViewMode && actionPage instanceof LockCardViewFragment
                && ((LockCardViewFragment) actionPage).getNeedToRemainInCardView()) {
            return;
        }
        resetPager();
    }

    public void setTouchEnabled(boolean touchEnabled) {
        pager.touchEnabled = touchEnabled;
    }

    public View getPager() {
        return pager;
    }

    public SliderIndicator getSliderRightIndicator() {
        return rightIndicator;
    }

    public void onBackPressed() {
        if (pager.getCurrentItem() == 0) {
            return;
        }
        if (actionPage instanceof LockCardViewFragment) {
            ((LockCardViewFragment) actionPage).backButtonClick();
        } else {
            resetPager();
        }
    }

    public void setRightText(String text) {
        rightIndicator.setPointText(text);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void updateCallToAction(String callToAction) {
        rightIndicator.setCallToAction(callToAction);
    }

    /**
     * Takes touches only while enabled. A gesture whose down event it did not get (the host
     * forwards it from the middle) is started from the first event it does get.
     */
    private static class SliderPager extends ViewPager {
        boolean touchEnabled;
        private long downTime = -1;

        SliderPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return touchEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!touchEnabled) {
                return false;
            }
            if (ev.getDownTime() != downTime) {
                downTime = ev.getDownTime();
                if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.onTouchEvent(down);
                    down.recycle();
                }
            }
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Page 0 is the lock page view; page 1 a fragment added to the pager through the activity's
     * fragment manager (as FragmentPagerAdapter does), replaced whenever the data set changes.
     */
    private class PageAdapter extends PagerAdapter {
        private final FragmentManager fragmentManager;
        private FragmentTransaction transaction;

        PageAdapter(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        private FragmentTransaction transaction() {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            return transaction;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                container.addView(lockPage);
                return lockPage;
            }
            actionPage = createActionPage();
            transaction().add(container.getId(), actionPage);
            return actionPage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof Fragment) {
                transaction().remove((Fragment) object);
                if (object == actionPage) {
                    actionPage = null;
                }
            } else {
                container.removeView((View) object);
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (transaction != null) {
                transaction.commitNowAllowingStateLoss();
                transaction = null;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object instanceof Fragment ? ((Fragment) object).getView() == view : view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return object == lockPage ? POSITION_UNCHANGED : POSITION_NONE;
        }
    }
}
