package com.zenvitec.buzzad;

import android.content.Context;

import com.zenvitec.core.SdkConfig;

/**
 * Entry of the native-ad SDK. init sets up the shared ad engine (application context, image
 * loader) and the app key that ad request logs are reported under.
 */
public class BuzzSDK {
    public static final int SDK_VERSION = 20043;

    public static void init(Context context, String appKey) {
        SdkConfig.setAppKey(appKey);
        SdkConfig.init(context, "buzzad");
    }
}
