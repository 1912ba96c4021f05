/*
 * Holds network name constants and checks at runtime whether optional mediation libraries are
 * present. Each probing method touches an adapter BuildConfig class and an SDK class through class
 * literals. If either cannot be linked, the resulting NoClassDefFoundError is caught, logged and
 * reported as false. The Baidu, Appnext and AdMob checks return true without probing. The Yandex
 * check also requires yandexInitialized, which YandexNativeAd.initialize sets after AppMetrica
 * starts.
 */
package com.zenvitec.core.util;

import com.avocarrot.sdk.nativeassets.NativeAssetsAd;
import com.zenvitec.core.logging.Logger;
import com.zenvitec.mediation.avocarrot.BuildConfig;
import com.mopub.nativeads.MoPubNative;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.yandex.mobile.ads.MobileAds;

public class SdkUtils {

    /**
     * Becomes true only in YandexNativeAd.initialize after AppMetrica activation succeeds; nothing
     * shown resets it.
     */
    public static boolean yandexInitialized = false;

    public static final String BAIDU_NAME = "BAIDU";
    public static final String ADMOB_NAME = "ADMOB";
    public static final String APPNEXT_NAME = "APPNEXT";
    public static final String OUTBRAIN_NAME = "OUTBRAIN";
    public static final String MOPUB_NAME = "MOPUB";
    public static final String MYTARGET_NAME = "MYTARGET";
    public static final String AVOCARROT_NAME = "AVOCARROT";
    public static final String YANDEX_NAME = "YANDEX";

    private static final String TAG = "SdkUtils";

    public static boolean isOutbrainAvailable() {
        try {
            Class buildConfigClass = com.zenvitec.mediation.outbrain.BuildConfig.class;
            Class outbrainClass = OBRecommendation.class;
            return true;
        } catch (NoClassDefFoundError e) {
            Logger.info(TAG, OUTBRAIN_NAME + " library doesn't exist.");
            return false;
        }
    }

    public static boolean isBaiduAvailable() {
        // Unconditional; no class probe is made.
        return true;
    }

    public static boolean isMopubAvailable() {
        try {
            Class buildConfigClass = com.zenvitec.mediation.mopub.BuildConfig.class;
            Class mopubClass = MoPubNative.class;
            return true;
        } catch (NoClassDefFoundError e) {
            Logger.info(TAG, MOPUB_NAME + " library doesn't exist.");
            return false;
        }
    }

    public static boolean isMytargetAvailable() {
        try {
            Class buildConfigClass = com.zenvitec.mediation.mytarget.BuildConfig.class;
            Class mytargetClass = MoPubNative.class;
            return true;
        } catch (NoClassDefFoundError e) {
            Logger.info(TAG, MYTARGET_NAME + " library doesn't exist.");
            return false;
        }
    }

    public static boolean isAppnextAvailable() {
        return true;
    }

    public static boolean isAvocarrotAvailable() {
        try {
            // This BuildConfig is the one imported from the Avocarrot adapter package.
            Class buildConfigClass = BuildConfig.class;
            Class avocarrotClass = NativeAssetsAd.class;
            return true;
        } catch (NoClassDefFoundError e) {
            Logger.info(TAG, AVOCARROT_NAME + " library doesn't exist.");
            return false;
        }
    }

    public static boolean isAdmobAvailable() {
        return true;
    }

    public static boolean isYandexAvailable() {
        // Checked before probing classes, so Yandex counts as unavailable until initialize has
        // succeeded, even when its library is present.
        if (!yandexInitialized) {
            return false;
        }

        try {
            Class buildConfigClass = com.zenvitec.mediation.yandex.BuildConfig.class;
            Class yandexClass = MobileAds.class;
            return true;
        } catch (NoClassDefFoundError e) {
            Logger.info(TAG, YANDEX_NAME + " library doesn't exist.");
            return false;
        }
    }
}
