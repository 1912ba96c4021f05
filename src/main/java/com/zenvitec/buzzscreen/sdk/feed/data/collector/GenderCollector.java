package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import android.text.TextUtils;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.UserProfile;

/**
 * Supplies "gender" from the user profile; left out when not set.
 */
@Key("gender")
public class GenderCollector implements Collector {
    private final UserProfile userProfile;

    public GenderCollector(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public String collect() {
        return TextUtils.isEmpty(userProfile.getGender()) ? null : userProfile.getGender();
    }
}
