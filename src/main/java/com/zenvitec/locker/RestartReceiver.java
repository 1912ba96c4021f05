/*
 * Handles boot-completed and package-replaced broadcasts by asking the BuzzLocker singleton to
 * restart the locker if it is enabled. Both actions take the same path, and any other action is
 * ignored.
 */
package com.zenvitec.locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvitec.buzzcore.utils.LogHelper;

/**
 * Restarts the locker after boot or after this package is replaced.
 */
public class RestartReceiver extends BroadcastReceiver {
    final static String TAG = "com.zenvitec.locker.RestartReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is on the left of equals, so a null action matches neither branch.
        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            LogHelper.d(TAG, "onReceive ACTION_BOOT_COMPLETED");
            BuzzLocker.getInstance().restartIfEnabled();
        } else if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            LogHelper.d(TAG, "onReceive ACTION_MY_PACKAGE_REPLACED");
            BuzzLocker.getInstance().restartIfEnabled();
        }
    }
}
