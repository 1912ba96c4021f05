package com.zenvitec.locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenvitec.buzzcore.utils.LogHelper;

/**
 * Runs a landing at once when the device is unlocked. While it is locked, the helper activity is
 * started and the landing waits for the next ACTION_USER_PRESENT; only the latest one waits.
 */
class LandingHelper {
    static final String TAG = "com.zenvitec.locker.LandingHelper";

    interface LandingAction {
        void perform();
    }

    private final Context context;
    private Class<?> helperActivityClass = LandingHelperActivity.class;
    private BroadcastReceiver unlockReceiver;

    LandingHelper(Context context) {
        this.context = context;
    }

    void setHelperActivityClass(Class<?> helperActivityClass) {
        this.helperActivityClass = helperActivityClass;
    }

    void requestLanding(final LandingAction action) {
        if (!Utils.isLocked(context)) {
            action.perform();
            return;
        }

        LogHelper.d(TAG, "locked. landing after unlock");
        cancelPendingLanding();
        unlockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cancelPendingLanding();
                action.perform();
            }
        };
        context.registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));

        Intent intent = new Intent(context, helperActivityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The locker shown again means the user left without unlocking, so a waiting landing is
     * dropped.
     */
    void onLockerShown() {
        cancelPendingLanding();
    }

    private void cancelPendingLanding() {
        if (unlockReceiver != null) {
            context.unregisterReceiver(unlockReceiver);
            unlockReceiver = null;
        }
    }
}
