package com.zenvitec.locker;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the listener every interval on the main thread, the first time one interval after start.
 */
class PeriodicTaskManager {
    interface Listener {
        void onPeriodicTaskRun();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private int intervalMs;
    private boolean running = false;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, intervalMs);
            if (listener != null) {
                listener.onPeriodicTaskRun();
            }
        }
    };

    void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A running task is restarted with the new interval.
     */
    void start(int intervalMs) {
        stop();
        if (intervalMs <= 0) {
            return;
        }
        this.intervalMs = intervalMs;
        handler.postDelayed(task, intervalMs);
        running = true;
    }

    void stop() {
        handler.removeCallbacks(task);
        running = false;
    }

    boolean isRunning() {
        return running;
    }
}
