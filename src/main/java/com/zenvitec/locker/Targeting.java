package com.zenvitec.locker;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks the device-side part of a raw campaign's targeting: its optional "targeting" object may
 * list packages that must be installed ("package_installed") or must not be
 * ("package_not_installed"). A campaign without targeting passes.
 */
class Targeting {
    private final Context context;

    Targeting(Context context) {
        this.context = context;
    }

    boolean isTargetingSucceeded(JSONObject rawCampaign) {
        JSONObject targeting = rawCampaign.optJSONObject("targeting");
        if (targeting == null) {
            return true;
        }
        return allInstalled(targeting.optJSONArray("package_installed"), true)
                && allInstalled(targeting.optJSONArray("package_not_installed"), false);
    }

    private boolean allInstalled(JSONArray packages, boolean installed) {
        if (packages == null) {
            return true;
        }
        for (int i = 0; i < packages.length(); i++) {
            if (isInstalled(packages.optString(i)) != installed) {
                return false;
            }
        }
        return true;
    }

    private boolean isInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
