package com.zenvitec.locker;

import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;

/**
 * Fires at the start of every local hour, when campaign slots change, until stopped.
 */
class OnTimeTrigger {
    interface OnTimeTriggerListener {
        void onTrigger();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnTimeTriggerListener listener;

    private final Runnable trigger = new Runnable() {
        @Override
        public void run() {
            scheduleNext();
            listener.onTrigger();
        }
    };

    OnTimeTrigger(OnTimeTriggerListener listener) {
        this.listener = listener;
    }

    void start() {
        stop();
        scheduleNext();
    }

    void stop() {
        handler.removeCallbacks(trigger);
    }

    private void scheduleNext() {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.HOUR_OF_DAY, 1);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        handler.postDelayed(trigger, next.getTimeInMillis() - System.currentTimeMillis());
    }
}
