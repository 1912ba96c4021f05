/*
 * Sends an unregistered user to SplashActivity with a cleared stack. Otherwise it activates the
 * lock and, one second later, asks BuzzScreen to show the lock screen and finishes with a cleared
 * stack.
 */
package com.zenvitec.adhours.home.activity;

import android.os.Bundle;
import android.os.Handler;

import com.zenvitec.adhours.R;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;

public class LockScreenDeepLinkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockscreen_deeplink);

        if (!app.getUser_2().isRegistered()) {
            startBilliActivityWithClearStack(SplashActivity.class);
        } else {
            app.activateLock();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BuzzScreen.getInstance().showLockScreen();
                    finishWithClearStack();
                }
            }, 1000);
        }
    }
}
