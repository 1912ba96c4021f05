/*
 * Dims an activity's window and then sends the user to the home screen after a configured idle
 * time. start reads finishInSec and posts dimTimeoutTask on the handler. When that task fires
 * while the interactor reports the locker showing, it posts homeScreenTimeoutTask five seconds
 * later and halves the brightness. stop, or any new schedule, restores the saved brightness and
 * removes both pending posts, and preventTurnOff blocks both scheduling and dimming.
 */
package com.zenvitec.buzzscreen.sdk.model.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.BuzzLocker;

public class ScreenTurnOffTimer implements Timer {

    /**
     * -1 is the window value for no brightness override, so restoring before any dim leaves the
     * system brightness in control.
     */
    private float originalBrightness = -1f;
    private Interactor interactor;
    private boolean preventTurnOff;
    private Activity activity;
    private Handler handler;

    private Runnable homeScreenTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.d("KMB", "homeScreenTimeout.run() called");
            goToHomeScreen();
        }
    };

    private Runnable dimTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.d("KMB", "dimTimeout.run() called");
            // Nothing is dimmed or scheduled when no interactor is set, the locker is not showing,
            // or turn-off was prevented after scheduling.
            if (!isInteractorShowing() || preventTurnOff) {
                LogHelper.d("ScreenTurnOffTimer",
                        "ScreenTurnOffTimer stopped in dimTimeout, user is not in lock screen");
                return;
            }
            // Scheduling first removes pending posts of both tasks. This task is already running,
            // so only the home timeout stays queued.
            scheduleHomeScreenTimeout();
            dimScreen();
        }
    };

    public ScreenTurnOffTimer(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    private boolean isInteractorShowing() {
        if (interactor != null) {
            return interactor.isShowing();
        }
        return false;
    }

    @Override
    public void start() {
        int finishInSec = BuzzLocker.getInstance().getConfig().finishInSec();
        if (finishInSec > 0) {
            // Dim 5 seconds before the configured finish time, then leave for the home screen
            long finishInMillis = finishInSec * 1000L - 5000L;
            // Example: finishInSec 20 dims at 15000 ms and goes home at 20000 ms. finishInSec 3
            // gives -2000, which is clamped to 0, so dimming starts at once.
            long dimInMillis = Math.max(0, finishInMillis);
            scheduleDimTimeout(dimInMillis);
        }
    }

    @Override
    public void stop() {
        restoreBrightness();
        cancelTimeouts();
    }

    public void setInteractor(Interactor interactor) {
        this.interactor = interactor;
    }

    private void scheduleHomeScreenTimeout() {
        cancelTimeouts();

        handler.postDelayed(homeScreenTimeoutTask, 5000);
    }

    private void cancelHomeScreenTimeout() {
        handler.removeCallbacks(homeScreenTimeoutTask);
    }

    private void scheduleDimTimeout(long dimMillis) {
        if (preventTurnOff) {
            return;
        }

        // Restoring first keeps a rescheduled timer from leaving the screen dimmed by an earlier
        // run.
        restoreBrightness();
        cancelTimeouts();

        handler.postDelayed(dimTimeoutTask, dimMillis);
    }

    private void cancelDimTimeout() {
        handler.removeCallbacks(dimTimeoutTask);
    }

    private void cancelTimeouts() {
        cancelHomeScreenTimeout();
        cancelDimTimeout();
    }

    private void dimScreen() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Saved so restoreBrightness can undo the dim. It is overwritten on every dim.
        originalBrightness = lp.screenBrightness;
        // Used when the system setting cannot be read.
        int systemBrightness = 204;

        try {
            systemBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: a system brightness of 200 gives 200 / 256 = 0.78125, halved to about 0.39.
        lp.screenBrightness = toBrightnessFraction(systemBrightness) / 2f;
        activity.getWindow().setAttributes(lp);
    }

    private void restoreBrightness() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = originalBrightness;
        activity.getWindow().setAttributes(lp);
    }

    private float toBrightnessFraction(int brightness) {
        return (float) brightness / 256;
    }

    private void goToHomeScreen() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // If starting the home activity throws, the locker is finished instead, provided an
            // interactor is set.
            if (interactor != null) {
                interactor.finishLocker();
            }
        }
    }

    public void setPreventTurnOff(boolean preventTurnOff) {
        this.preventTurnOff = preventTurnOff;
    }

    public interface Interactor {
        void finishLocker();

        boolean isShowing();
    }
}
