/*
 * Calls a listener when the wall-clock minute changes, while resumed. The Handler is bound to the
 * Looper of the thread that creates the clock. resume notifies at once if the minute changed, then
 * schedules the first tick at the next minute boundary, after which tickRunnable reposts itself
 * every 60 s. pause removes pending ticks, and each resume starts one more tick chain.
 */
package com.zenvitec.buzzscreen.sdk;

import android.os.Handler;

import java.util.Calendar;

public class LockerClock {

    public interface OnTimeChangeListener {
        void onTimeChanged(Calendar calendar);
    }

    private OnTimeChangeListener timeChangeListener;
    private Handler handler = new Handler();

    private Calendar calendar = Calendar.getInstance();
    private long lastMinute = 0;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            notifyIfMinuteChanged();
            handler.postDelayed(tickRunnable, 60000);
        }
    };

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        this.timeChangeListener = listener;
    }

    public void resume() {
        notifyIfMinuteChanged();

        // Example: at 12:00:45.000 the remainder is 45000, so the delay is 15000 ms and the tick
        // lands at 12:01:00.
        long millis = 60000 - (System.currentTimeMillis() % 60000);
        handler.postDelayed(tickRunnable, millis);
    }

    public void pause() {
        handler.removeCallbacks(tickRunnable);
    }

    private void notifyIfMinuteChanged() {
        long now = System.currentTimeMillis();
        long minutes = now / 60000;

        // to avoid unnecessary callbacks, checks difference in minutes
        if (minutes > lastMinute) {
            lastMinute = minutes;

            // One Calendar instance is reused and passed each time, so a listener holding it sees
            // later updates.
            calendar.setTimeInMillis(now);

            if (timeChangeListener != null) {
                timeChangeListener.onTimeChanged(calendar);
            }
        }
    }
}
