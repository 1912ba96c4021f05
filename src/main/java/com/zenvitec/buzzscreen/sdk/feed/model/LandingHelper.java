/*
 * Opens a landing at once when the device is unlocked. When it is locked, it starts
 * LandingHelperActivity and defers the landing until the user unlocks. The helper holds at most
 * one unlock receiver, so a newer deferred landing replaces an older one that has not yet run.
 */
package com.zenvitec.buzzscreen.sdk.feed.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenvitec.buzzscreen.sdk.feed.log.BuzzLog;
import com.zenvitec.locker.LandingHelperActivity;
import com.zenvitec.buzzscreen.sdk.feed.utils.DeviceUtils;

public class LandingHelper {
    final static String TAG = LandingHelper.class.getName();
    public interface LandingInterface {
        void landing();
    }
    /**
     * Non-null only while a deferred landing is waiting for the unlock broadcast.
     */
    BroadcastReceiver receiver = null;
    Context context;

    public LandingHelper(Context context) {
        this.context = context;
    }

    public void landing(LandingInterface landingInterface) {
        if (landingInterface == null) return;

        if (!DeviceUtils.isLocked(context)) {
            landingInterface.landing();
        } else {
            BuzzLog.d(TAG, "locked. use landing helper activity.");

            // registerUnlockReceiver returns early while a receiver exists, so the old one is
            // removed first; otherwise the new landingInterface would be ignored.
            unregisterUnlockReceiver();
            registerUnlockReceiver(landingInterface);

            Intent intent = new Intent(context, LandingHelperActivity.class);
            // NEW_TASK is needed because the stored context is not necessarily an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void registerUnlockReceiver(final LandingInterface landingInterface) {
        if (receiver != null) {
            return;
        }

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    BuzzLog.d(TAG, "receiverUnlock onReceive");
                    // The receiver removes itself before calling landing, so each registration
                    // fires at most once.
                    unregisterUnlockReceiver();
                    landingInterface.landing();
                }
            }
        };

        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }

    void unregisterUnlockReceiver() {
        if (receiver == null) return;

        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        receiver = null;
    }
}
