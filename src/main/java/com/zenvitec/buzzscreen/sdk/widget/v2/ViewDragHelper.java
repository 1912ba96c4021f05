/*
 * Tracks touch gestures on a parent view so that one child view can be dragged horizontally and
 * then animated to a resting spot after release. The parent passes events to
 * shouldInterceptTouchEvent and processTouchEvent. Both record the down point, classify the
 * gesture once it passes touch slop, and move the child only for a rightward drag
 * (STATE_DRAGGING). On up or cancel during that drag, the release velocity goes to
 * Callback.onViewReleased, which may call settleCapturedViewAt. The parent must then call
 * continueSettling repeatedly until it returns false.
 */
package com.zenvitec.buzzscreen.sdk.widget.v2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

public class ViewDragHelper {

    /**
     * Quintic ease-out used for settling: t is shifted to t-1, so 0 maps to 0, 1 maps to 1 and 0.5
     * maps to 0.96875. Motion is fast at the start and slows near the end.
     */
    private static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    /**
     * Leftward and vertical drags are only classified; neither moves the view.
     */
    public static final int STATE_DRAGGING_LEFT = 3;
    public static final int STATE_DRAGGING_VERTICAL = 4;
    /**
     * Told of every state change as (old, new) before dragState is overwritten.
     */
    SlidingLayout.DragStateChangeListener dragStateChangeListener;
    private int dragState;
    private int touchSlop;
    private VelocityTracker velocityTracker;
    private float maxFlingVelocity;
    private float minFlingVelocity;
    private float initialX;
    private float initialY;
    private float lastX;
    private float lastY;
    private ViewGroup parentView;
    private View capturedView;
    private OverScroller scroller;
    private final Callback callback;
    /**
     * True only while dispatchRelease is inside onViewReleased, which is the window in which
     * settleCapturedViewAt is allowed.
     */
    private boolean inViewReleased;
    /**
     * Set once a gesture is classified vertical; it makes interception stop until the next down,
     * up or cancel.
     */
    boolean crossedVertical = false;

    /**
     * Posted by continueSettling(true) so the switch to idle happens on a later pass of the
     * parent's message queue.
     */
    private final Runnable settleRunnable = new Runnable() {
        public void run() {
            setDragState(STATE_IDLE);
        }
    };

    public ViewDragHelper(ViewGroup parent, View child, Callback callback) {
        parentView = parent;
        capturedView = child;
        this.callback = callback;

        final Context context = parentView.getContext();
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // The minimum is raised sixteenfold, so slow releases count as zero velocity; a system
        // minimum of 50 px/s gives an 800 px/s threshold.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
        scroller = new OverScroller(context, SCROLL_INTERPOLATOR);
    }

    public int getViewDragState() {
        return dragState;
    }

    /**
     * Euclidean distance from the down point to the latest point; offsets of 6 and 8 give 10.
     */
    private double getDragDistance() {
        final float dx = Math.abs(lastX - initialX);
        final float dy = Math.abs(lastY - initialY);
        return Math.sqrt(dx * dx + dy * dy);
    }

    public boolean isOverTouchSlop() {
        return getDragDistance() > touchSlop;
    }

    private void saveInitialPosition(float x, float y) {
        lastX = x;
        initialX = x;
        lastY = y;
        initialY = y;
    }

    private void updateLastPosition(float x, float y) {
        lastX = x;
        lastY = y;
    }

    /**
     * A negative target is ignored, so this path never puts the view left of the parent's left
     * edge. The view is offset to targetLeft, and onViewPositionChanged receives the callback's
     * clamped left together with that clamped left minus the old left.
     */
    private void moveCapturedView(int targetLeft, int dx) {
        if(targetLeft < 0) {
            return;
        }
        final int left = capturedView.getLeft();
        if(dx != 0) {
            int clampedLeft = callback.clampViewPositionHorizontal(capturedView, targetLeft, dx);
            capturedView.offsetLeftAndRight(targetLeft - left);
            callback.onViewPositionChanged(capturedView, clampedLeft, clampedLeft - left);
        }
    }

    /**
     * Recycles the tracker and ends any drag classification. A running settle (STATE_SETTLING) is
     * left untouched so its animation can finish.
     */
    private void resetTouch() {
        if(velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        if(dragState == STATE_DRAGGING || dragState == STATE_DRAGGING_LEFT || dragState == STATE_DRAGGING_VERTICAL) {
            setDragState(STATE_IDLE);
        }
    }

    /**
     * Speeds below the minimum become 0 and speeds above the maximum are capped with their sign
     * kept; with min 800 and max 8000, 500 gives 0, -9000 gives -8000 and 3000 stays 3000.
     */
    private float clampVelocity(float value, float minVelocity, float maxVelocity) {
        float absVelocity = Math.abs(value);
        if(absVelocity < minVelocity) {
            return 0;
        }
        if(absVelocity > maxVelocity) {
            return value > 0 ? maxVelocity : -maxVelocity;
        }
        return value;
    }

    public boolean settleCapturedViewAt(int finalLeft) {
        // Guards against calls from anywhere except inside onViewReleased.
        if(!inViewReleased) {
            throw new IllegalStateException("Cannot settleCapturedViewAt outside of a call to Callback#onViewReleased");
        }
        return startSettlingAt(finalLeft);
    }

    /**
     * Starts a fixed 256 ms horizontal scroll from the current left to finalLeft, with no vertical
     * movement. It returns false and goes idle at once if the view is already there.
     */
    private boolean startSettlingAt(int finalLeft) {
        final int startLeft = capturedView.getLeft();
        final int startTop = capturedView.getTop();
        final int dx = finalLeft - startLeft;
        if(dx == 0) {
            // Nothing to do. Send the view to idle state
            scroller.abortAnimation();
            setDragState(STATE_IDLE);
            return false;
        }

        final int duration = 256;
        scroller.startScroll(startLeft, startTop, dx, 0, duration);
        setDragState(STATE_SETTLING);
        return true;
    }

    private void dispatchRelease() {
        // Velocity is computed in pixels per second, and only the x component is clamped and
        // passed on.
        velocityTracker.computeCurrentVelocity(1000);
        inViewReleased = true;
        final float xvel = clampVelocity(velocityTracker.getXVelocity(), minFlingVelocity, maxFlingVelocity);
        callback.onViewReleased(capturedView, xvel);
        inViewReleased = false;
    }
    void setDragState(int state) {
        if(dragState != state) {
            if(dragStateChangeListener != null) {
                dragStateChangeListener.onChanged(dragState, state);
            }
            dragState = state;
        }
    }

    /**
     * Each call advances the scroller and shifts the view by the gap between the scroller's x and
     * the view's current left. It returns whether settling is still in progress. With deferred
     * set, the switch to idle is posted rather than applied, so this call still returns true.
     */
    public boolean continueSettling(boolean deferred) {
        if(dragState == STATE_SETTLING) {
            boolean keepGoing = scroller.computeScrollOffset();
            final int x = scroller.getCurrX();
            final int dx = x - capturedView.getLeft();
            if(dx != 0) {
                capturedView.offsetLeftAndRight(dx);
                callback.onViewPositionChanged(capturedView, x, dx);
            }
            // Once the final x is reached the animation is aborted, so settling can end before the
            // scroller's time runs out.
            if(keepGoing && x == scroller.getFinalX()) {
                scroller.abortAnimation();
                keepGoing = scroller.isFinished();
            }
            if(!keepGoing) {
                if(deferred) {
                    parentView.post(settleRunnable);
                }
                else {
                    setDragState(STATE_IDLE);
                }
            }
        }

        return dragState == STATE_SETTLING;
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float x = ev.getX();

        final float y = ev.getY();
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                // Reset happens before the event is added, so each gesture starts with a fresh
                // velocity tracker.
                resetTouch();
                break;
        }
        if(velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                saveInitialPosition(x, y);
                crossedVertical = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only a rightward drag reports a release; leftward or vertical gestures end
                // silently.
                if(dragState == STATE_DRAGGING) {
                    dispatchRelease();
                }
                resetTouch();
                crossedVertical = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a vertical drag was detected, stop intercepting for the rest of the gesture
                if(crossedVertical) {
                    return false;
                }

                // Movement since the previous event, truncated to whole pixels; going from 100.7
                // to 103.2 gives 2.
                final int dx = (int) (x - lastX);
                updateLastPosition(x, y);
                if(dragState == STATE_DRAGGING) {
                    moveCapturedView(capturedView.getLeft() + dx, dx);
                }
                else {
                    // determineDragState keeps any non-idle state, so once a gesture is classified
                    // it stays that way until reset.
                    setDragState(determineDragState());
                    if(dragState == STATE_DRAGGING) {
                        moveCapturedView(capturedView.getLeft() + dx, dx);
                    } else if(dragState == STATE_DRAGGING_VERTICAL) {
                        crossedVertical = true;
                    }
                }
                updateLastPosition(x, y);
                break;
        }
        // Intercepts only during a rightward drag, which hands the rest of the gesture to
        // processTouchEvent.
        return dragState == STATE_DRAGGING;
    }

    /**
     * Same flow as shouldInterceptTouchEvent but without the vertical cut-off. Every move updates
     * the last position, and the view moves only in STATE_DRAGGING.
     */
    public void processTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                resetTouch();
                break;
        }
        if(velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                saveInitialPosition(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(dragState == STATE_DRAGGING) {
                    dispatchRelease();
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_MOVE:

                final int dx = (int) (x - lastX);
                updateLastPosition(x, y);
                if(dragState == STATE_DRAGGING) {
                    moveCapturedView(capturedView.getLeft() + dx, dx);
                }
                else {
                    setDragState(determineDragState());
                    if(dragState == STATE_DRAGGING) {
                        moveCapturedView(capturedView.getLeft() + dx, dx);
                    }
                }
                break;
        }
    }

    /**
     * Classifies by comparing offsets from the down point against touchSlop, with ties counting as
     * horizontal. With slop 8: (+10, 4) is dragging, (-10, 4) is left, (3, 12) is vertical and (5,
     * 5) stays idle.
     */
    private int determineDragState() {
        if(dragState != STATE_IDLE) {
            return dragState;
        }

        final float dx = lastX - initialX;
        final float adx = Math.abs(dx);
        final float ady = Math.abs(lastY - initialY);
        if(adx >= ady) {
            if(dx > touchSlop) {
                return STATE_DRAGGING;
            }
            else if(dx < -touchSlop) {
                return STATE_DRAGGING_LEFT;
            }
        }
        else {
            if(ady > touchSlop) {
                return STATE_DRAGGING_VERTICAL;
            }
        }
        return STATE_IDLE;
    }

    public void setDragStateChangeListener(SlidingLayout.DragStateChangeListener dragStateChangeListener) {
        this.dragStateChangeListener = dragStateChangeListener;
    }

    /**
     * Defaults do nothing, and clampViewPositionHorizontal returns 0 unless it is overridden.
     */
    public static abstract class Callback {
        public void onViewReleased(View releasedChild, float xvel) {
        }

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }
        public void onViewPositionChanged(View changedView, int left, int dx) {
        }
    }
}
