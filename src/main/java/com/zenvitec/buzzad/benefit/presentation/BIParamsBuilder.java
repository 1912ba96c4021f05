/*
 * Collects device and user fields into a map of event parameters for the BI event repository,
 * which calls build() for each payload and getVersion() for the version tag. Device fields are
 * always present; user fields are added only when the SDK has a user profile.
 */
package com.zenvitec.buzzad.benefit.presentation;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenvitec.bi.data.repository.event.remote.ParamsBuilder;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

import java.util.HashMap;
import java.util.Map;

public class BIParamsBuilder implements ParamsBuilder {
    private final Context appContext;

    public BIParamsBuilder(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public Map<String, Object> build() {
        Map<String, Object> params = new HashMap<>();
        params.put("device_os", String.valueOf(Build.VERSION.SDK_INT));
        params.put("device_name", Build.MODEL);
        // The carrier name comes from the TelephonyManager, or is "Unknown" when that service is
        // missing or reports no name.
        params.put("carrier", getCarrierName());

        // With no profile the five user keys are left out entirely. With a profile, each key is
        // added even when its getter returns null, since HashMap accepts null values.
        UserProfile userProfile = BuzzAdBenefit.getUserProfile();
        if (userProfile != null) {
            params.put("ifa", userProfile.getAdId());
            params.put("user_id", userProfile.getUserDeviceId());
            params.put("sub_user_id", userProfile.getUserId());
            params.put("year_of_birth", userProfile.getBirthYear());
            params.put("sex", userProfile.getGender());
        }

        return params;
    }

    @Override
    public String getVersion() {
        // The version is a fixed number turned into a decimal string.
        return Integer.toString(20043);
    }

    private String getCarrierName() {
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
        return carrierName == null ? "Unknown" : carrierName;
    }
}
