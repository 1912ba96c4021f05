/*
 * Gives the lock screen activity a short haptic tap when a touch begins.
 */
package com.zenvitec.adhours.locker;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.zenvitec.adhours.locker.activity.LockActivity;

public class LockActivityHelper {
    private static final String TAG = "LockActivityHelper";
    LockActivity activity;
    public LockActivityHelper(LockActivity activity) {
        this.activity = activity;
    }

    /*
    Vibrate when user touch down.
     */
    public void vibrateWhenTouched(MotionEvent event) {
        // Only the initial down event vibrates, for 50 milliseconds, so moves and releases in the
        // same gesture stay silent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
        }
    }


}
