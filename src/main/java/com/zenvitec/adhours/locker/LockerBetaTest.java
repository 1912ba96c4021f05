/*
 * Reports handled exceptions to Crashlytics, attaching the message as a custom key first, and
 * reports the VAST tag feature as always enabled.
 */
package com.zenvitec.adhours.locker;

import com.zenvitec.locker.BetaTestInterface;
import com.crashlytics.android.Crashlytics;

public class LockerBetaTest implements BetaTestInterface {
    @Override
    public void ignoredCrashes(String message, Throwable e) {
        Crashlytics.setString("message", message);
        Crashlytics.logException(e);
    }

    @Override
    public boolean getVastTagEnabled() {
        return true;
    }
}
