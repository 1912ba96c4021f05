package com.zenvitec.buzzcore.utils;

import android.content.Context;

import com.zenvitec.buzzcore.utils.adnetwork.MobvistaHelper;
import com.zenvitec.buzzcore.utils.adnetwork.MopubHelper;

/**
 * Ad network presence checks. The networks core.util.SdkUtils already checks (isXxxAvailable) are
 * inherited from it; the others are added here. Mobvista and MoPub also need their manifest keys.
 */
public class SdkUtils extends com.zenvitec.core.util.SdkUtils {
    private static final String TAG = "SdkUtils";

    /**
     * Naming the class literal makes it resolve; a library left out of the build throws
     * NoClassDefFoundError, which means not integrated.
     */
    public static boolean hasAltamobIntegrated() {
        try {
            Class altamobClass = com.mobi.sdk.ADSDK.class;
            return true;
        } catch (NoClassDefFoundError e) {
            LogHelper.i(TAG, "ALTAMOB library doesn't exist.");
            return false;
        }
    }

    public static boolean hasAdfitIntegrated() {
        try {
            Class adfitClass = com.kakao.adfit.ads.ba.BannerAdView.class;
            return true;
        } catch (NoClassDefFoundError e) {
            LogHelper.i(TAG, "ADFIT library doesn't exist.");
            return false;
        }
    }

    /**
     * The app key has no fallback; the app id falls back to the creative's publisher id.
     */
    public static boolean hasMobvistaIntegrated(Context context) {
        try {
            Class mobvistaClass = com.mintegral.msdk.out.MtgNativeHandler.class;
        } catch (NoClassDefFoundError e) {
            LogHelper.i(TAG, "MOBVISTA library doesn't exist.");
            return false;
        }
        return MobvistaHelper.getAppKeyFromManifest(context) != null;
    }

    /**
     * Without the ad unit id in the manifest the MoPub SDK can not be initialised.
     */
    public static boolean hasMopubIntegrated(Context context) {
        return isMopubAvailable() && MopubHelper.getAdUnitIdFromManifest(context) != null;
    }
}
