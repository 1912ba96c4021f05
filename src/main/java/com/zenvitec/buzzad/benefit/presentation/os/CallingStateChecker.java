/*
 * Tells a listener whenever the phone is ringing or off-hook. start registers a PhoneStateListener
 * with TelephonyManager, and if registration throws, it falls back to polling getCallState every
 * 500 ms on a Handler. stop undoes whichever path succeeded. The listener is called on every
 * ringing or off-hook report, not only on transitions. While polling, it is therefore called twice
 * a second for as long as the call lasts.
 */
package com.zenvitec.buzzad.benefit.presentation.os;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallingStateChecker {
    private final Context context;
    private final Handler handler;
    private OnCallingStateChangedListener listener;

    public CallingStateChecker(@NonNull Context context) {
        this.context = context.getApplicationContext();
        // A Handler built without a Looper binds to the constructing thread's Looper, so polling
        // and its callbacks run on that thread.
        handler = new Handler();
    }

    public void start(@NonNull OnCallingStateChangedListener listener) {
        this.listener = listener;
        try {
            listenPhoneState(context, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (RuntimeException e) {
            handler.post(pollingRunnable);
        }
    }

    public void stop() {
        try {
            listenPhoneState(context, PhoneStateListener.LISTEN_NONE);
        } catch (RuntimeException e) {
            // Passing null removes every pending post, including the next scheduled polling run.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @SuppressWarnings("deprecation")
    private void listenPhoneState(Context context, int flag) throws RuntimeException {
        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, flag);
    }

    /**
     * Re-posts itself after each check, so polling continues until stop removes it.
     */
    private final Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            dispatchCallState(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState());
            if (handler != null) {
                handler.postDelayed(this, 500);
            }
        }
    };

    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            dispatchCallState(state);

            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Idle is ignored, so the listener learns only that a call is active, never that it ended. The
     * listener is set by start, and a dispatch before start would dereference a null listener.
     */
    private void dispatchCallState(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                listener.onStateCalling();
                break;
        }
    }

    public interface OnCallingStateChangedListener {
        void onStateCalling();
    }
}
