/*
 * A GridView that, while expanded is set, measures itself at the full height of all its rows
 * instead of scrolling within its bounds.
 */
package com.zenvitec.adhours.home.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class StaticGridView extends GridView {

    boolean expanded = false;

    public StaticGridView(Context context) {
        super(context);
    }

    public StaticGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setExpanded only stores the flag, so the change takes effect on the next measure pass.
        if (isExpanded()) {
            // Calculate entire height by providing a very large height hint.
            // View.MEASURED_SIZE_MASK represents the largest height possible.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST));

            ViewGroup.LayoutParams params = getLayoutParams();
            // Copying the measured height into the layout params keeps later layout passes at the
            // full content height.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void scrollToPosition(int updatedPosition) {
        // getChildAt indexes the currently attached children, not adapter positions; an index
        // outside them gives null and nothing is scrolled.
        View child = getChildAt(updatedPosition);
        if (child != null) {
            child.requestRectangleOnScreen(new Rect(0, 0, child.getWidth(), child.getHeight()), false);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
