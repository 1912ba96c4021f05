/*
 * Reads the MoPub ad unit id through Utils.getMetaDataStringFromManifest, logging an error and
 * returning null when the entry is null or empty.
 */
package com.zenvitec.buzzcore.utils.adnetwork;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.zenvitec.locker.Utils;

public class MopubHelper {
    public static @Nullable String getAdUnitIdFromManifest(Context context) {
        // One key string serves both the lookup and the error message.
        String key = "com.zenvitec.locker.mediation.mopub.ad_unit_id";

        String adUnitId = Utils.getMetaDataStringFromManifest(context, key);

        if (TextUtils.isEmpty(adUnitId)) {
            Log.e("MopubHelper", String.format("can not find %s FROM manifest file", key));
            return null;
        }

        return adUnitId;
    }
}
