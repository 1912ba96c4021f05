// Stand-in for ExoPlayer 2 (a media renderer, not rebuilt here): only the members this project calls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar showing the played part of the media. Dragging along it moves the position; on release
 * the controller it belongs to seeks there.
 */
public class DefaultTimeBar extends View {
    private static final int BAR_HEIGHT_DP = 4;
    private static final int TOUCH_TARGET_HEIGHT_DP = 26;

    /** Told where a drag along the bar ended. */
    interface SeekListener {
        void onSeek(long positionMs);
    }

    private final Paint playedPaint = new Paint();
    private final Paint unplayedPaint = new Paint();
    private final int barHeight;
    private final int touchTargetHeight;

    private SeekListener seekListener;
    private long positionMs;
    private long durationMs;
    private boolean scrubbing;

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        barHeight = (int) (BAR_HEIGHT_DP * density + 0.5f);
        touchTargetHeight = (int) (TOUCH_TARGET_HEIGHT_DP * density + 0.5f);
        playedPaint.setColor(0xFFFFFFFF);
        unplayedPaint.setColor(0x33FFFFFF);
    }

    void setSeekListener(SeekListener seekListener) {
        this.seekListener = seekListener;
    }

    /** Ignored while the user drags, so the bar follows the finger. */
    void setPosition(long positionMs, long durationMs) {
        if (scrubbing) {
            return;
        }
        this.durationMs = durationMs;
        this.positionMs = positionMs;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(touchTargetHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = (getHeight() - barHeight) / 2;
        canvas.drawRect(left, top, right, top + barHeight, unplayedPaint);
        if (durationMs > 0) {
            float played = Math.min(1f, (float) positionMs / durationMs);
            canvas.drawRect(left, top, left + (right - left) * played, top + barHeight, playedPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || durationMs <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scrubbing = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scrubTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrubbing) {
                    scrubTo(event.getX());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrubbing) {
                    scrubbing = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && seekListener != null) {
                        seekListener.onSeek(positionMs);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void scrubTo(float x) {
        int left = getPaddingLeft();
        int barWidth = getWidth() - left - getPaddingRight();
        if (barWidth <= 0) {
            return;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - left) / barWidth));
        positionMs = (long) (fraction * durationMs);
        invalidate();
    }
}
