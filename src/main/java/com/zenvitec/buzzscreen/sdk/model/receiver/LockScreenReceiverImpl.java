/*
 * Receives the lock screen update action through Context.registerReceiver, an app-wide
 * registration rather than a local broadcast manager, and forwards it to the listener. The
 * listener field also serves as the registered flag.
 */
package com.zenvitec.buzzscreen.sdk.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenvitec.buzzcore.utils.LogHelper;

public class LockScreenReceiverImpl extends BroadcastReceiver implements LockScreenReceiver {
    private final Context context;
    private OnLockScreenEventReceived listener;

    public LockScreenReceiverImpl(Context context) {
        this.context = context;
    }

    @Override
    public void register(OnLockScreenEventReceived listener) {
        // A null listener is ignored, which leaves the receiver unregistered.
        if (listener != null) {
            this.listener = listener;
            context.registerReceiver(this, new IntentFilter(ACTION_UPDATE_LOCK_SCREEN));
        }
    }

    @Override
    public void unregister() {
        // Skips unregisterReceiver when the receiver was never registered, since that call throws
        // IllegalArgumentException for an unknown receiver.
        if (listener != null) {
            context.unregisterReceiver(this);
            listener = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogHelper.d("ScreenUpdateReceiverImp", "onReceive " + intent.getAction());

        // Covers deliveries that arrive after unregister has cleared the listener.
        if (listener == null) {
            LogHelper.w("ScreenUpdateReceiverImp", "Received event when listener is null");
            return;
        }

        if (ACTION_UPDATE_LOCK_SCREEN.equals(intent.getAction())) {
            listener.onUpdateLockScreen();
        }
    }
}
