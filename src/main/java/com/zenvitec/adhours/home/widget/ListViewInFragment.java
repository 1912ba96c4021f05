/*
 * A ListView that declines to take over a gesture whose movement is mostly sideways, leaving it to
 * the touched child views.
 */
package com.zenvitec.adhours.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewInFragment extends ListView {

    private float lastX = 0;
    private float lastY = 0;

    public ListViewInFragment(Context context) {
        super(context);
    }

    public ListViewInFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the reference for every later move, so the test uses total
                // displacement from the touch start.
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                float diffX = currentX - lastX;
                float diffY = currentY - lastY;
                float diffXAbs = Math.abs(diffX);
                float diffYAbs = Math.abs(diffY);
                // Example: a move 30 px right and 10 px down gives 30 > 10, so the list does not
                // intercept; equal distances fall through to the normal ListView decision.
                if (diffXAbs > diffYAbs) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
