/*
 * Extends DefaultTimeBar so its touch handling can be switched off. While disabled, onTouchEvent
 * returns false without calling the base class, so the user cannot drag to seek.
 */
package com.zenvitec.exoplayer2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

public class TimeBar extends DefaultTimeBar {
    private boolean touchEnabled = true;

    public TimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // Returning false reports the event as unhandled, so it is not consumed by the bar.
            return false;
        }

        return super.onTouchEvent(event);
    }
}
