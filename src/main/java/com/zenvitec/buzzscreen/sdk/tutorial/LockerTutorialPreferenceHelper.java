package com.zenvitec.buzzscreen.sdk.tutorial;

import com.zenvitec.buzzscreen.sdk.PrefKey;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;

import java.util.ArrayList;

/**
 * The image tutorial's settings. Image resource ids are stored as an indexed list:
 * "lockscreen_tutorial_image_res_id[0]" ... with the count under "lockscreen_tutorial_image_count".
 */
public class LockerTutorialPreferenceHelper {
    private final PreferenceStore preferenceStore;

    public LockerTutorialPreferenceHelper(PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    public boolean isUseTutorial() {
        return preferenceStore.getBoolean(PrefKey.USE_LOCKSCSREEN_TUTORIAL, false);
    }

    public boolean isTutorialShown() {
        return preferenceStore.getBoolean(PrefKey.LOCKSCREEN_TUTORIAL_SHOWN, false);
    }

    public void setTutorialShown(boolean shown) {
        preferenceStore.putBooleanAndSync(PrefKey.LOCKSCREEN_TUTORIAL_SHOWN, shown);
    }

    public ArrayList<Integer> getTutorialImageResIds() {
        ArrayList<Integer> resIds = new ArrayList<>();
        int count = preferenceStore.getInt(PrefKey.LOCKSCREEN_TUTORIAL_IMAGE_COUNT, 0);
        for (int i = 0; i < count; i++) {
            resIds.add(preferenceStore.getInt(PrefKey.LOCKSCREEN_TUTORIAL_IMAGE_RES_ID + "[" + i + "]", 0));
        }
        return resIds;
    }

    public int getTutorialButtonResId() {
        return preferenceStore.getInt(PrefKey.LOCKSCREEN_TUTORIAL_BUTTON_RES_ID, 0);
    }
}
