/*
 * Declares the broadcast action that asks the lock screen to refresh and the single callback its
 * listener receives.
 */
package com.zenvitec.buzzscreen.sdk.model.receiver;

public interface LockScreenReceiver extends Receiver<LockScreenReceiver.OnLockScreenEventReceived> {
    String ACTION_UPDATE_LOCK_SCREEN = "com.zenvitec.locker.action.ACTION_UPDATE_LOCK_SCREEN";

    interface OnLockScreenEventReceived {
        void onUpdateLockScreen();
    }
}
