/*
 * Sticky service that keeps the screen on/off receiver registered and runs the campaign pool for
 * the life of the process. onCreate goes to the foreground when required, registers the receivers,
 * then starts the pool and loads campaigns; onDestroy stops the pool and unregisters what was
 * registered. On API 23 and above it also reloads campaigns whenever the device leaves Doze idle
 * mode with the screen off.
 */
package com.zenvitec.locker;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import com.zenvitec.buzzcore.utils.LogHelper;

public class BuzzLockerService extends Service {
    static final String TAG = BuzzLockerService.class.getCanonicalName();

    protected static final int NOTIFICATION_ID = 5001;

    ScreenReceiver screenReceiver;
    BroadcastReceiver deviceIdleReceiver;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.d(TAG, "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        LogHelper.d(TAG, "onCreate");
        super.onCreate();

        // runInBackground returns false here, so the service always goes to the foreground. A
        // subclass returning true skips this only below Android O, where a foreground notification
        // is not enforced.
        if (!runInBackground() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }

        registerScreenReceiver();
        BuzzLocker.getInstance().getCampaignPool().start();
        BuzzLocker.getInstance().getCampaignPool().loadCampaigns(null);

        registerDeviceIdleReceiver();
    }

    private void startForegroundNotification() {
        Notification notification = createNotification();
        startForeground(NOTIFICATION_ID, notification);

    }

    private void registerScreenReceiver() {
        final IntentFilter theFilter = new IntentFilter();
        /** System Defined Broadcast */
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);
        theFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Gives this receiver priority 1 among receivers of the same broadcasts.
        theFilter.setPriority(1);

        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, theFilter);
    }

    /**
     * Uses the configured notification on API 18 and above, or whenever it is set to always show.
     * Below that, or when building throws NullPointerException, a blank Notification is used.
     */
    private Notification createNotification() {
        Notification notification; // default notification

        if (Build.VERSION.SDK_INT >= 18
                || BuzzLocker.getInstance().getServiceNotification().isShowAlways()) {
            try {
                notification = BuzzLocker.getInstance().getServiceNotification().build();
            } catch (NullPointerException e) {
                notification = new Notification();
            }
        } else {
            notification = new Notification();
        }
        return notification;
    }

    @Override
    public void onDestroy() {
        LogHelper.d(TAG, "onDestroy");
        super.onDestroy();

        BuzzLocker.getInstance().getCampaignPool().stop();

        // deviceIdleReceiver stays null below API 23, so each receiver is unregistered only if it
        // was registered.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }

        if (deviceIdleReceiver != null) {
            unregisterReceiver(deviceIdleReceiver);
        }
    }

    /**
     * Reloads campaigns when the device leaves Doze idle mode with the screen off.
     */
    private void registerDeviceIdleReceiver() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        deviceIdleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogHelper.d(TAG, "onReceive " + intent.getAction());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                }

                if (PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED.equals(intent.getAction())) {
                    PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                    if (powerManager.isDeviceIdleMode()) {
                        LogHelper.d(TAG, "IDLE");
                    } else {
                        LogHelper.d(TAG, "NOT IDLE");
                        // Loading only with the screen off keeps the locker's visible pages from
                        // changing under the user.
                        if (!Utils.isScreenOn(powerManager)) {
                            BuzzLocker.getInstance().getCampaignPool().loadCampaigns(null);
                        }
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        registerReceiver(deviceIdleReceiver, intentFilter);
    }

    /**
     * Subclasses override this to stay in the background below Android O.
     */
    protected boolean runInBackground() {
        return false;
    }
}
