/*
 * Holds one bouncing ball: its position, its velocity in pixels per step, its score and its
 * drawing paints. Sizes and speed scale with screen height. Move is called once per frame and
 * advances the ball, reflects it off the left, right and top edges and bounces it off the paddle
 * rectangle at an angle set by where it struck. Draw then paints the score and the ball. Every
 * bounce adds to the hit count, and the listener hears about each hundredth hit and about the ball
 * going past the bottom.
 */
package com.zenvitec.adhours.locker.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import java.util.Random;

public class Ball {
    double speed = 18;
    int radius = 24;
    int strokeWidth = 4;
    /**
     * Counts wall and paddle bounces; it is also the score Draw paints.
     */
    int hitCount = 0;
    int textY = 0;
    int x, y;
    int vx, vy;

    Paint fillPaint, strokePaint;
    TextPaint textPaint;

    public interface BallListener {
        public void onHit100();
        public void onTouchBottom();
    }

    BallListener listener;

    public Ball(int screenWidth, int screenHeight) {
        // For a 1080x1920 screen: radius 38, strokeWidth 6, textY 320, speed 32 pixels per step.
        radius = screenHeight / 50;
        strokeWidth = radius / 6;
        textY = screenHeight / 6;
        speed = screenHeight / 60;

        Random rand = new Random();
        // x falls in [radius, screenWidth-radius) and y in [radius, screenHeight/2). nextInt needs
        // a positive bound, so the screen must be wider than 2*radius.
        x = rand.nextInt(screenWidth-radius*2) + radius;
        y = rand.nextInt(screenHeight/2-radius) + radius;

        // Aims the ball at the bottom centre at roughly speed pixels per step. For 1080x1920 with
        // x=140, y=500: incx=400, incy=1420, d≈1475.3, so vx=(int)8.68=8 and vy=(int)30.8=30.
        // Truncation makes the real speed a little lower.
        int incx = screenWidth/2 - x;
        int incy = screenHeight - y;
        double d = Math.sqrt(incx * incx + incy *incy);
        vx = (int) (speed * incx / d);
        vy = (int) (speed * incy / d);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(Color.argb(200, 0x00, 0x00, 0x00));

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(screenHeight/12);
    }

    public void setBallListener(BallListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return hitCount;
    }

    /**
     * Returns true when this step hit a wall, the paddle or the bottom edge. The caller uses that
     * to play a sound.
     */
    public boolean Move(int width, int height, int pointerLeft, int pointerTop, int pointerRight, int pointerBottom) {
        boolean hit = false;

        x += vx;
        y += vy;

        // The position is clamped back inside, and the velocity flips only if it still points at
        // the wall, so a ball resting on the edge is not flipped back and forth.
        if (x < radius) {
            if (vx < 0) vx *= -1;
            countHit();
            hit = true;
            x = radius;
        } else if (x > width-radius) {
            if (vx > 0) vx *= -1;
            countHit();
            hit = true;
            x = width-radius;

        }

        if (y < radius) {
            if (vy < 0) vy *= -1;
            countHit();
            hit = true;
            y = radius;
        }
        // Only reports: the velocity is left alone, so the listener is called again on each step
        // while the ball stays below. A listener must be set first.
        if (y > height-radius) {
            listener.onTouchBottom();
            hit =  true;
        }

        // Bounces only while the ball's centre is over the paddle and still above its top. A ball
        // whose centre has passed the top is not bounced.
        if (y > pointerTop-radius && pointerLeft < x && x < pointerRight) {
            if (y < pointerTop) {
                y = pointerTop - radius;
                int mx = (pointerRight+pointerLeft)/2;
                int hw = (pointerRight-pointerLeft)/2;
                int diff = x - mx;
                // vx grows with the offset from the paddle centre. For a paddle at 400..600 with
                // x=550 and speed 32: mx=500, hw=100, diff=50, vx=16, vy_square=768, vy=-27.
                // Because x stays strictly inside the paddle, |vx| is at most speed, so vy_square
                // is never negative.
                vx = (int) ((double) diff / hw * speed);
                double dvx = (double) vx;
                double vy_square = speed * speed - dvx * dvx;
                // vy is at least 1 upward, so the ball always leaves the paddle.
                vy = -Math.max((int) Math.sqrt(vy_square), 1);
                // Each paddle bounce makes later bounces one pixel per step faster.
                speed += 1;
                countHit();
                hit = true;
            }
        }
        return hit;
    }

    void countHit() {
        hitCount++;
        // Fires at 100, 200, 300 and so on. The listener must be set.
        if (hitCount % 100 == 0)listener.onHit100();
    }

    public void Draw(Canvas canvas) {

        canvas.drawText(Integer.toString(hitCount), canvas.getWidth()/2, textY, textPaint);

        // The circle is drawn smaller than radius by the stroke width. The white fill goes down
        // first and the dark outline on top of it.
        canvas.drawCircle(x, y, radius-strokeWidth, fillPaint);
        canvas.drawCircle(x, y, radius-strokeWidth, strokePaint);
    }
}
