package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.text.TextUtils;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.UserProfile;

/**
 * Supplies "custom_target_3" from the user profile; left out when not set.
 */
@Key("custom_target_3")
public class CustomTarget3Collector implements Collector {
    private final UserProfile userProfile;

    public CustomTarget3Collector(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public String collect() {
        String target = userProfile.getCustomTarget(3);
        return TextUtils.isEmpty(target) ? null : target;
    }
}
