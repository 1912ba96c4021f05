/*
 * Keeps two values in preferences: whether the interactive lock-screen guide is enabled, and the
 * highest guide step reached. Writes use the sync variants of the store.
 */
package com.zenvitec.buzzscreen.sdk.tutorial;

import com.zenvitec.buzzscreen.sdk.PreferenceStore;

public class LockerInteractiveGuidePreferenceHelper {
    private final PreferenceStore preferenceStore;

    public LockerInteractiveGuidePreferenceHelper(PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    public boolean isUseInteractiveGuide() {
        return preferenceStore.getBoolean("use_lockscreen_interactive_guide", false);
    }

    public void setUseInteractiveGuide(boolean useInteractiveGuide) {
        preferenceStore.putBooleanAndSync("use_lockscreen_interactive_guide", useInteractiveGuide);
    }

    public boolean isInteractiveGuideDone() {
        boolean result = false;
        // Example: a stored value of 3 (Unlock) or more counts as done. The default of -1 means
        // the guide never started.
        if (interactiveGuideStep() >= LockerInteractiveGuideStatus.Step.finalstep().getValue()) {
            result = true;
        }

        return result;
    }

    public int interactiveGuideStep() {
        return preferenceStore.getInt("lockscreen_interactive_guide_level", -1);
    }

    public void setInteractiveGuideStep(int step) {
        preferenceStore.putIntAndSync("lockscreen_interactive_guide_level", step);
    }
}
