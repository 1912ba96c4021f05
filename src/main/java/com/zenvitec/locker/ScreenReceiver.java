/*
 * Reacts to the screen turning off or on by notifying the BuzzLocker singleton. On screen-off it
 * also shows the locker, unless a phone call is ringing or in progress. The call state is read on
 * every broadcast, before the action is checked.
 */
package com.zenvitec.locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zenvitec.buzzcore.utils.LogHelper;

/**
 * This BroadcastReceiver handles ACTION_SCREEN_OFF and ACTION_SCREEN_ON broadcasts.
 */
public class ScreenReceiver extends BroadcastReceiver {
    final static String TAG = "com.zenvitec.locker.ScreenReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = telephonyManager.getCallState();

        // true only when no call is ringing or active
        boolean isCallState = false;
        switch (callState) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                break;

            // CALL_STATE_IDLE and any other value land here, so only the off-hook and ringing
            // states keep the locker from being shown.
            default:
                isCallState = true;
                break;
        }

        if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            LogHelper.d(TAG, "onReceive ACTION_SCREEN_OFF");
            BuzzLocker.getInstance().notifyScreenOff();
            // notifyScreenOff still runs during a call, and only showLocker is skipped.
            if(isCallState) {
                BuzzLocker.getInstance().showLocker();
            }
        } else if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            LogHelper.d(TAG, "onReceive ACTION_SCREEN_ON");
            BuzzLocker.getInstance().notifyScreenOn();
        }
    }
}
