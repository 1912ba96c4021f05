package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.UserProfile;

/**
 * Supplies "device_id", the id the server gave this device; left out until one is known.
 */
@Key("device_id")
public class DeviceIdCollector implements Collector {
    private final UserProfile userProfile;

    public DeviceIdCollector(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public String collect() {
        return userProfile.getUserDeviceId() > 0 ? String.valueOf(userProfile.getUserDeviceId()) : null;
    }
}
