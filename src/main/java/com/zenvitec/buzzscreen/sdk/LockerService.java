/*
 * Runs the locker service and, on creation, makes sure a privacy-policy result gets stored.
 * registerScreenReceiver is the single entry point and retryRunnable reruns it on a main-looper
 * handler. The destroyed flag is cleared in onCreate and set in onDestroy, and it blocks both new
 * attempts and callbacks that arrive late.
 */
package com.zenvitec.buzzscreen.sdk;

import android.os.Handler;
import android.os.Looper;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.BuzzLockerService;
import com.zenvitec.locker.Utils;

public class LockerService extends BuzzLockerService {

    /**
     * Static, so it is shared by every instance; runInBackground returns its current value.
     */
    static boolean runInBackgroundFlag;

    /**
     * Starts true so that nothing runs before onCreate.
     */
    private boolean destroyed = true;

    private Handler handler;

    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            registerScreenReceiver();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        destroyed = false;
        handler = new Handler(Looper.getMainLooper());
        registerScreenReceiver();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacks(retryRunnable);
        super.onDestroy();
    }

    @Override
    protected boolean runInBackground() {
        return runInBackgroundFlag;
    }

    private void registerScreenReceiver() {
        // Any stored value under use_privacy_policy, true or false, ends the work. Until then,
        // prepareLockerService runs again on every retry.
        if (destroyed || BuzzScreen.getInstance().getPreferenceStore().contains("use_privacy_policy")) {
            return;
        }
        BuzzScreen.getInstance().prepareLockerService();
        if (Utils.isNetworkConnected(this)) {
            PrivacyPolicyApi.requestPrivacyPolicy(this, new PrivacyPolicyApi.PrivacyPolicyListener() {
                @Override
                public void onPolicyLoaded(boolean result, String title, String link, String description) {
                    BuzzScreen.getInstance().getPreferenceStore().putBooleanAndSync("use_privacy_policy", result);
                    // Consent is obtained here only when the policy does not require it; otherwise
                    // nothing further happens in this service.
                    if (!PrivacyPolicyHelper.isConsentRequired() && !destroyed) {
                        BuzzScreen.getInstance().onObtainConsent();
                    }
                }

                @Override
                public void onPolicyFailed() {
                    LogHelper.i("LockerService", "Cannot get privacy policy");
                    if (!destroyed) {
                        // Retries after 60 seconds when the request fails; when offline, the else
                        // branch retries every 5 seconds until a network is found.
                        handler.postDelayed(retryRunnable, 60000L);
                    }
                }
            });
        } else {
            // Wait until network becomes available
            if (!destroyed) {
                handler.postDelayed(retryRunnable, 5000L);
            }
        }
    }

    /**
     * A fixed id, so every caller refers to the same notification.
     */
    static int getNotificationId() {
        return 5001;
    }
}
