package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.text.TextUtils;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.UserProfile;

/**
 * Supplies "custom_target_1" from the user profile; left out when not set.
 */
@Key("custom_target_1")
public class CustomTarget1Collector implements Collector {
    private final UserProfile userProfile;

    public CustomTarget1Collector(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public String collect() {
        String target = userProfile.getCustomTarget(1);
        return TextUtils.isEmpty(target) ? null : target;
    }
}
