/*
 * Runs the ball game on a SurfaceView with a separate render thread. startMovingBall stores the
 * paddle rectangle and listener, creates a Ball and starts a GameThread. That thread moves the
 * ball, plays a sound on each bounce, clears and redraws the surface, and sleeps between frames.
 * The thread's loop continues while its running flag is false, so setting running to true is how
 * stopMovingBall and surfaceDestroyed end it. Surface size and paddle position are fields that the
 * thread reads on each frame and that the UI side updates.
 */
package com.zenvitec.adhours.locker.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.util.TimeUtil;

import java.util.Locale;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Milliseconds slept after each frame. Ball speeds are in pixels per frame, so real speed also
     * depends on how long moving and drawing take.
     */
    static final int FRAME_DELAY = 10;

    class GameThread extends Thread {

        SurfaceHolder holder;
        boolean running;
        SoundPool soundPool;
        int soundId;

        GameThread(SurfaceHolder holder, Context context) {
            this.holder = holder;
            this.running = false;
            soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
            // SoundPool.load is asynchronous, so play calls made before loading completes make no
            // sound.
            soundId = soundPool.load(context, R.raw.ball, 1);
        }

        @Override
        public void run() {

            while (!running) {
                // Read once into a local, so stopMovingBall nulling the field mid-frame cannot
                // break this frame's move and draw.
                Ball currentBall = ball;
                if (currentBall != null) {
                    boolean moved = currentBall.Move(surfaceWidth, surfaceHeight, pointerLeft, pointerTop, pointerRight, pointerBottom);
                    if (moved) {
                        soundPool.play(soundId, 1, 1, 0, 0, 1);
                    }
                }

                // Uses the same lock as startMovingBall, which builds the ball and thread while
                // holding it.
                synchronized (holder) {
                    Canvas canvas = holder.lockCanvas();
                    // A null canvas means the surface is unavailable: the loop ends and the
                    // SoundPool is released.
                    if (canvas == null) break;

                    // CLEAR wipes the last frame to transparent instead of painting over it.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    if (currentBall != null) currentBall.Draw(canvas);

                    holder.unlockCanvasAndPost(canvas);
                }

                try { Thread.sleep(FRAME_DELAY); } catch (Exception e) {}
            }

            soundPool.release();
        }
    }

    public interface GameListener {
        public void onGameActivity(String msg);

        public void onStopped(int hitCount, int startTime, int endTime);
        public void onGameOver();
    }

    SurfaceHolder holder;
    GameThread thread;
    /**
     * Zero until surfaceChanged runs. Move uses these as the walls, while the Ball's size and
     * start come from the width and height given to startMovingBall.
     */
    int surfaceWidth, surfaceHeight;
    int pointerLeft, pointerTop, pointerRight, pointerBottom;
    Ball ball;
    GameListener listener;
    int startTime = 0;

    public GameView(Context context) {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
    }

    public GameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        holder = getHolder();
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // No game was started, so there is no thread to stop.
        if (thread == null)return;

        thread.running = true;
        // Retries the join until it returns, so this callback does not return while the thread
        // might still lock the surface.
        while (true) {
            try {
                thread.join();
                break;
            } catch (Exception e) {}
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void startMovingBall(int width, int height, int left, int top, int right, int bottom, GameListener listener) {

        pointerLeft = left;
        pointerTop = top;
        pointerRight = right;
        pointerBottom = bottom;
        this.listener = listener;
        startTime = TimeUtil.getCurrentTimestamp();

        synchronized (holder) {
            thread = new GameThread(holder, getContext());
            ball = new Ball(width, height);
            ball.setBallListener(new Ball.BallListener() {
                @Override
                public void onTouchBottom() {
                    // Ball reports each step spent below the bottom, so this can fire repeatedly.
                    GameView.this.listener.onGameOver();
                }

                @Override
                public void onHit100() {
                    int hit = ball.getCount();
                    // Locale.US keeps the digits ASCII whatever the device locale; for example
                    // "hit 200".
                    String msg = String.format(Locale.US, "hit %d", hit);
                    GameView.this.listener.onGameActivity(msg);
                }
            });
            thread.start();
        }
    }

    /**
     * Needs a prior startMovingBall, since thread is dereferenced. The thread is flagged to stop
     * but not joined.
     */
    public void stopMovingBall() {
        thread.running = true;
        if (ball != null) {
            // Reports only while a ball exists, so a second call after the ball is cleared reports
            // nothing.
            listener.onStopped(ball.getCount(), startTime, TimeUtil.getCurrentTimestamp());
            ball = null;
        }
    }

    /**
     * Called as the paddle moves; the game thread picks up the new rectangle on its next frame.
     */
    public void updatePointerPosition(int left, int top, int right, int bottom) {
        pointerLeft = left;
        pointerTop = top;
        pointerRight = right;
        pointerBottom = bottom;
    }
}
