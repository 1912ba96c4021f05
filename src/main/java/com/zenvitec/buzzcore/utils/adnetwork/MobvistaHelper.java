/*
 * Reads the Mobvista app id and app key, each under its own fixed metadata name, through
 * Utils.getMetaDataStringFromManifest.
 */
package com.zenvitec.buzzcore.utils.adnetwork;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.zenvitec.locker.Utils;

public class MobvistaHelper {
    public static @Nullable
    String getAppIdFromManifest(Context context) {
        String appId = Utils.getMetaDataStringFromManifest(context, "com.zenvitec.locker.mediation.mobvista.app_id");

        // A null or empty value is logged as an error and returned as null, so callers get either
        // a non-empty string or null; the app key lookup below follows the same rule.
        if (TextUtils.isEmpty(appId)) {
            Log.e("MobvistaHelper", "can not find com.zenvitec.locker.mediation.mobvista.app_id FROM manifest file");
            return null;
        }

        return appId;
    }

    public static @Nullable
    String getAppKeyFromManifest(Context context) {
        String appKey = Utils.getMetaDataStringFromManifest(context, "com.zenvitec.locker.mediation.mobvista.app_key");

        if (TextUtils.isEmpty(appKey)) {
            Log.e("MobvistaHelper", "can not find com.zenvitec.locker.mediation.mobvista.app_key FROM manifest file");
            return null;
        }

        return appKey;
    }
}
