/*
 * Notified as each guide step ends and when the guide completes.
 */
package com.zenvitec.buzzscreen.sdk.tutorial;

public interface LockerInteractiveGuideListener {
    void onInteractiveGuideStepCompleted(LockerInteractiveGuideStatus.Step step);
    void onInteractiveGuideComplete();
}
