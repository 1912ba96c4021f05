// Stand-in for RecyclerRefreshLayout (not served by any registry): only the members this project calls.
// Wraps one scrolling child. Pulling down while the child is at its top moves the child and the
// refresh view down; releasing past the target offset starts a refresh and calls the listener,
// releasing short of it moves back.
package com.dinuscxj.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RecyclerRefreshLayout extends FrameLayout {

    public enum RefreshStyle {
        NORMAL
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final float DRAG_RATE = 0.5f;
    private static final int RESET_DURATION = 300;

    private final int touchSlop;
    private View refreshView;
    private IRefreshStatus refreshStatus;
    private OnRefreshListener listener;
    private float refreshTargetOffset;
    private int animateToRefreshDuration = 300;
    private float offset;
    private boolean refreshing;
    private boolean dragging;
    private boolean pulling;
    private boolean pastTarget;
    private float downY;
    private ValueAnimator animator;

    public RecyclerRefreshLayout(Context context) {
        this(context, null);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshTargetOffset = 50 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setAnimateToRefreshDuration(int duration) {
        animateToRefreshDuration = duration;
    }

    public void setRefreshTargetOffset(float refreshTargetOffset) {
        this.refreshTargetOffset = refreshTargetOffset;
    }

    /**
     * Only NORMAL exists here: the refresh view sits above the child and moves down with it.
     */
    public void setRefreshStyle(RefreshStyle refreshStyle) {
    }

    public void setRefreshView(View refreshView, ViewGroup.LayoutParams layoutParams) {
        if (!(refreshView instanceof IRefreshStatus)) {
            throw new ClassCastException("the refreshView must implement the interface IRefreshStatus");
        }
        if (this.refreshView != null) {
            removeView(this.refreshView);
        }
        this.refreshView = refreshView;
        refreshStatus = (IRefreshStatus) refreshView;
        addView(refreshView, layoutParams);
        refreshStatus.reset();
    }

    public void setRefreshing(boolean refreshing) {
        setRefreshing(refreshing, false);
    }

    private void setRefreshing(boolean refreshing, boolean notify) {
        this.refreshing = refreshing;
        if (refreshing) {
            if (refreshStatus != null) {
                refreshStatus.refreshing();
            }
            animateTo(refreshTargetOffset, animateToRefreshDuration);
            if (notify && listener != null) {
                listener.onRefresh();
            }
        } else {
            animateTo(0, RESET_DURATION);
            if (refreshStatus != null) {
                refreshStatus.reset();
            }
        }
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != refreshView) {
                return child;
            }
        }
        return null;
    }

    private boolean canPull() {
        View target = getTarget();
        return isEnabled() && !refreshing && refreshView != null && target != null
                && !target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging && !canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float pulled = Math.max(0, (ev.getY() - downY) * DRAG_RATE);
                boolean past = pulled >= refreshTargetOffset;
                if (!pulling || past != pastTarget) {
                    if (past) {
                        refreshStatus.releaseToRefresh();
                    } else {
                        refreshStatus.pullToRefresh();
                    }
                }
                dragging = true;
                pulling = true;
                pastTarget = past;
                setOffset(pulled);
                refreshStatus.pullProgress(pulled, refreshTargetOffset > 0 ? pulled / refreshTargetOffset : 1f);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = pulling && pastTarget;
                dragging = false;
                pulling = false;
                pastTarget = false;
                setRefreshing(release, release);
                return true;
        }
        return true;
    }

    private void animateTo(float to, int duration) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (duration <= 0 || offset == to) {
            setOffset(to);
            return;
        }
        animator = ValueAnimator.ofFloat(offset, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(float offset) {
        this.offset = offset;
        applyOffset();
    }

    private void applyOffset() {
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(offset);
        }
        if (refreshView != null) {
            refreshView.setTranslationY(offset - refreshView.getHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }
}
