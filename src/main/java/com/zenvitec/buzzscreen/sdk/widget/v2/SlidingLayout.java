package com.zenvitec.buzzscreen.sdk.widget.v2;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Frame put around an activity's whole window content. Dragging the content to the right and
 * letting go past the middle (or flinging right) slides it off the screen and reports onFinish;
 * otherwise it slides back. Leftward and vertical drags are only reported through the drag-state
 * listener (states of ViewDragHelper: 3 = left, 4 = vertical).
 */
public class SlidingLayout extends FrameLayout {

    public interface EventListener {
        /**
         * The content has left the screen.
         */
        void onFinish();

        /**
         * The content was let go and now slides off the screen.
         */
        void onScrollToFinish();
    }

    public interface DragStateChangeListener {
        void onChanged(int oldState, int newState);
    }

    private ViewDragHelper viewDragHelper;
    private View contentView;
    private boolean touchEnabled = true;
    private boolean finishing;
    private EventListener eventListener;
    private DragStateChangeListener dragStateChangeListener;

    public SlidingLayout(Context context) {
        super(context);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the window's content into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        contentView = decorView.getChildAt(0);
        decorView.removeView(contentView);
        addView(contentView);
        decorView.addView(this);

        viewDragHelper = new ViewDragHelper(this, contentView, new ViewDragHelper.Callback() {
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(0, left);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel) {
                finishing = xvel > 0 || releasedChild.getLeft() > getWidth() / 2;
                if (finishing && eventListener != null) {
                    eventListener.onScrollToFinish();
                }
                viewDragHelper.settleCapturedViewAt(finishing ? getWidth() : 0);
                ViewCompat.postInvalidateOnAnimation(SlidingLayout.this);
            }
        });
        viewDragHelper.setDragStateChangeListener(new DragStateChangeListener() {
            @Override
            public void onChanged(int oldState, int newState) {
                if (dragStateChangeListener != null) {
                    dragStateChangeListener.onChanged(oldState, newState);
                }
                if (newState == ViewDragHelper.STATE_IDLE && finishing) {
                    finishing = false;
                    if (eventListener != null) {
                        eventListener.onFinish();
                    }
                }
            }
        });
    }

    public ViewDragHelper getViewDragHelper() {
        return viewDragHelper;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setDragStateChangeListener(DragStateChangeListener dragStateChangeListener) {
        this.dragStateChangeListener = dragStateChangeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled || viewDragHelper == null) {
            return false;
        }
        return viewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled || viewDragHelper == null) {
            return false;
        }
        viewDragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
