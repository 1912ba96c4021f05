/*
 * A titleless activity that closes itself when the device is unlocked or when a touch reaches it.
 * The ACTION_USER_PRESENT receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.zenvitec.buzzcore.utils.LogHelper;

public class LandingHelperActivity extends Activity {

    final static String TAG = "com.zenvitec.locker.LandingHelperActivity";

    BroadcastReceiver userPresentReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        userPresentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    LogHelper.d(TAG, "onReceive action user present");
                    // Finishing here ends the activity once the user has passed the lock screen.
                    LandingHelperActivity.this.finish();
                }
            }
        };
        IntentFilter userPresentIntentFilter = new IntentFilter();
        userPresentIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(userPresentReceiver, userPresentIntentFilter);

        LogHelper.d("ActionViewActivity", "onCreate");
    }

    @Override
    protected void onDestroy() {
        LogHelper.d(TAG, "onDestroy");
        // The null check and reset make the unregistration happen only once.
        if (userPresentReceiver != null) {
            unregisterReceiver(userPresentReceiver);
            userPresentReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch not consumed by a view closes the activity; the super call still runs.
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
