/*
 * Adds a two-axis swipe layer over a lock screen activity. A SlidingLayout attached in
 * onPostCreate watches drags, and the drag direction decides whether raw touches go straight to
 * the Slider's pager or to the view helper's vertical target through touchTargetView. The
 * activity, Slider and ScreenStateChecker share that routing state. requestConsentIfNeeded clears
 * it, either at once when scrolling is idle or later when a rolling pager reports a new scroll
 * state. onCreate must build the slider and layout before onPostCreate uses them, and a custom
 * slider must be set before onPostCreate.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.core.util.StringUtils;
import com.zenvitec.buzzscreen.sdk.cardview.LockActionFragment;
import com.zenvitec.buzzscreen.sdk.cardview.LockCardViewFragment;
import com.zenvitec.buzzscreen.sdk.widget.v2.Slider;
import com.zenvitec.buzzscreen.sdk.widget.v2.SliderIndicator;
import com.zenvitec.buzzscreen.sdk.widget.v2.SlidingLayout;
import com.zenvitec.locker.BuzzLocker;

public abstract class BaseLockerSlidingActivity extends BaseLockerActivity implements LockActionFragment.LockActionInterface {
    /**
     * When non-null, dispatchTouchEvent hands each event to this view instead of the normal
     * hierarchy. It is cleared when the view declines an event, when a gesture ends with up or
     * cancel, or by requestConsentIfNeeded.
     */
    private View touchTargetView;

    private Slider slider;
    private SlidingLayout slidingLayout;
    /**
     * Set by setCustomSlider so that configureWindow does not add the slider to the publisher root
     * view.
     */
    private boolean customSliderSet = false;
    private ScreenStateChecker screenStateChecker = new ScreenStateChecker();

    /**
     * Handed to the slider so it can read the shared screen state checker and the current
     * campaign. updateCampaign re-reads the campaign and passes it to onCurrentCampaignUpdated.
     */
    private Slider.SliderInterface sliderInterface = new Slider.SliderInterface() {

        @Override
        public ScreenStateChecker getScreenStateChecker() {
            return screenStateChecker;
        }

        @Override
        public Campaign getCurrentCampaign() {
            return BaseLockerSlidingActivity.this.getCurrentCampaign();
        }

        @Override
        public void updateCampaign() {
            BaseLockerSlidingActivity.this.onCurrentCampaignUpdated(getCurrentCampaign());
        }
    };

    private LockCardViewFragment.LockActivityInterface lockActivityInterface = new LockCardViewFragment.LockActivityInterface() {

        @Override
        public void landingFromCardView(LockCardViewFragment.OnLandingListener onLandingListener) {
            // A non-empty URL goes to the card view's listener and the landing is marked handled.
            // An empty one calls the base class landing directly, which skips this class's landing
            // override and its card-view check.
            String url = BaseLockerSlidingActivity.this.getLandingUrlAfterTracking();
            if (!StringUtils.isEmpty(url)) {
                onLandingListener.onLanding(url);
                BaseLockerSlidingActivity.this.landingHandled();
            } else {
                BaseLockerSlidingActivity.super.landing();
            }
        }

        @Override
        public void closeCardView() {
            slider.resetPager();
        }

        @Override
        public void setOrientationToLandscape() {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void setOrientationToPortrait() {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    };

    private OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onSettled() {
            slider.resetPagerAndInvalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The checker takes the new state first, so the flag read next reflects it; this runs
            // any touch release the drag listener deferred while scrolling was not idle.
            screenStateChecker.onRollingPageScrollStateChanged(state);
            if (screenStateChecker.shouldReleaseTouchOnIdle()) {
                requestConsentIfNeeded();
            }
        }

        @Override
        public void onTouchDown() {

        }

        @Override
        public void onTouchUp(boolean isOverTouchSlop) {

        }
    };

    /**
     * Registered in onCreate. A slow landing resets the pager only if needed for the current
     * card-view mode, while a changed campaign list always resets and invalidates it.
     */
    private BaseLockerActivity.CampaignListStateListener pagerResetCallback = new CampaignListStateListener() {
        @Override
        public void onSlowLanding() {
            slider.resetPagerIfNeeded(screenStateChecker.isCardViewMode());
        }

        @Override
        public void onCampaignListChanged() {
            slider.resetPagerAndInvalidate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setBackground only exists from Jelly Bean on, so older releases use the deprecated
        // setBackgroundDrawable to clear the decor view background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setBackgroundDrawable(null);
        } else {
            getWindow().getDecorView().setBackground(null);
        }
        setCampaignListStateListener(pagerResetCallback);
        slider = new Slider(this);
        // Inflated without a parent; it is attached to the activity later, in onPostCreate.
        slidingLayout = (SlidingLayout) LayoutInflater.from(this).inflate(R.layout.layout_sliding, null);

        // An open feed turns off the sliding layout's touches. A rolling helper instead gets the
        // scroll listener that releases deferred touch routing, and any other helper gets neither.
        if (viewHelper instanceof FeedViewHelper) {
            ((FeedViewHelper) viewHelper).setFeedStatusListener(new FeedViewHelper.OnFeedStatusListener() {
                @Override
                public void onFeedStatusChanged(boolean isOpen) {
                    slidingLayout.setTouchEnabled(!isOpen);
                }
            });
        } else if (viewHelper instanceof RollingViewHelper){
            addOnScrollListener(scrollListener);
        }
        BuzzLocker.getInstance().setShowCallToAction(false);
    }

    /**
     * Only takes effect if called before onPostCreate, because configureWindow reads the flag and
     * the slider field there.
     */
    protected void setCustomSlider(Slider slider) {
        customSliderSet = true;
        this.slider = slider;
    }

    protected Slider getSlider() {
        return slider;
    }

    protected void setSlidingLayoutTouchEnable(boolean touchEnable) {
        slidingLayout.setTouchEnabled(touchEnable);
    }

    /**
     * True once the layout's drag helper has seen the current gesture move past its touch slop.
     */
    protected boolean isSlidingLayoutOverTouchSlop() {
        return slidingLayout.getViewDragHelper().isOverTouchSlop();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Order matters: the layout is attached first, then the slider is added and given its page
        // listener, then the drag listeners are wired.
        slidingLayout.attachToActivity(this);
        configureWindow();
        initViewHelper();
    }

    private void configureWindow() {
        // Only the slider built in onCreate is added here.
        if (!customSliderSet) {
            ((ViewGroup) viewHelper.getPublisherRootView()).addView(slider);
        }

        slider.setOnPageListener(new Slider.OnPageStateChangeListener() {
            @Override
            public void onSelected(int state) {
                // page 0 is the lock screen itself; any other page takes over the touches
                if (state == 0) {
                    slidingLayout.setTouchEnabled(true);
                } else {
                    slidingLayout.setTouchEnabled(false);
                    // Any non-zero page both stops the sliding layout from taking touches and
                    // triggers the slider's left-swipe action.
                    slider.onSwipeLeft();
                }
            }

            @Override
            public void onReleased() {
                requestConsentIfNeeded();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                screenStateChecker.onSliderPageScrollStateChanged(state);
            }
        });
    }

    private void initViewHelper() {
        slidingLayout.setEventListener(new SlidingLayout.EventListener() {
            @Override
            public void onFinish() {
                slider.onSwipeRight();
            }
            @Override
            public void onScrollToFinish() {

            }
        });
        slidingLayout.setDragStateChangeListener(new SlidingLayout.DragStateChangeListener() {
            @Override
            public void onChanged(int oldDirection, int newDirection) {
                // A horizontal or vertical drag picks a touch target. Any other new direction ends
                // routing at once if scrolling is idle; otherwise it sets a flag so the rolling
                // pager's next state change releases it.
                switch (newDirection) {
                    case 3:
                        // horizontal drag: forward touches to the slider's pager
                        slider.setTouchEnabled(true);
                        touchTargetView = slider.getPager();
                        break;
                    case 4:
                        // vertical drag: forward touches to the view helper's swipe target
                        touchTargetView = viewHelper.getVerticalSwipeTargetView();
                        break;
                    default:
                        if (screenStateChecker.isScrollIdle()) {
                            requestConsentIfNeeded();
                        } else {
                            screenStateChecker.setNeedReleaseTouchOnIdle(true);
                        }
                }
            }
        });
    }

    /**
     * Disables slider touches, drops the touch target and clears the deferred-release flag, so the
     * next event takes the normal dispatch path.
     */
    private void requestConsentIfNeeded() {
        slider.setTouchEnabled(false);
        touchTargetView = null;
        screenStateChecker.setNeedReleaseTouchOnIdle(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        boolean needResetTouchTarget = false;
        try {
            // Example: if the target consumes ACTION_MOVE, it stays the target. On ACTION_UP its
            // result is returned and the target is cleared in finally. If it returns false on any
            // event, false is returned and the next event is dispatched normally.
            if (touchTargetView != null) {
                boolean consume = touchTargetView.onTouchEvent(ev);
                if (!consume || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    needResetTouchTarget = true;
                }
                return consume;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } catch (Exception e) {
            // Any exception during dispatch is reported as consumed. The target is then cleared
            // only if needResetTouchTarget was already set before the throw.
            return true;
        } finally {
            if (needResetTouchTarget) {
                touchTargetView = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both resume and pause reset the pager if needed for the current card-view mode.
        slider.resetPagerIfNeeded(screenStateChecker.isCardViewMode());
    }

    @Override
    protected void onPause() {
        super.onPause();
        slider.resetPagerIfNeeded(screenStateChecker.isCardViewMode());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Base back handling runs before the slider's own.
        slider.onBackPressed();
    }

    @Override
    protected void showTutorialFragment() {
        super.showTutorialFragment();
        // Sliding stays disabled for the whole tutorial and is re-enabled in onTutorialFinished.
        slidingLayout.setTouchEnabled(false);
    }

    @Override
    protected void onTutorialFinished() {
        super.onTutorialFinished();
        slidingLayout.setTouchEnabled(true);
    }

    @Override
    protected void landing() {
        // With card view enabled, campaigns that land in card view make this method do nothing;
        // every other case uses the base landing.
        if (BuzzScreen.getInstance().isCardViewEnabled()) {
            if (!getCurrentCampaign().isLandingCardView()) {
                super.landing();
            } else {
                // Do Nothing
            }
        } else {
            super.landing();
        }
    }

    @Override
    public SliderIndicator getSliderRightIndicator() {
        return slider.getSliderRightIndicator();
    }

    public Slider.SliderInterface getSliderInterface() {
        return sliderInterface;
    }

    public LockCardViewFragment.LockActivityInterface getLockActivityInterface() {
        return lockActivityInterface;
    }
}
