package com.zenvitec.buzzcore.model.adnetwork;

import android.content.Context;
import android.os.Build;

import com.zenvitec.buzzcore.model.adnetwork.banner.AdfitBannerSdk;
import com.zenvitec.buzzcore.model.adnetwork.banner.BannerSdkInterface;
import com.zenvitec.buzzcore.model.adnetwork.nativead.AdmobNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.AltamobNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.AppnextNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.AvocarrotNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.BaiduNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.BaseNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.MobvistaNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.MopubNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.MytargetNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.OutbrainNativeSdk;
import com.zenvitec.buzzcore.model.creative.CreativeBanner;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.SdkUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Maps a creative's network name to its SDK wrapper; every failure path (unknown name, network not
 * integrated, construction error) ends in a null return rather than an exception.
 */
public class AdnetworkFactory {

    /**
     * Network names usable at the running device's API level, fixed once when the class loads. On
     * API 15, for example, MOPUB and OUTBRAIN are absent and the other seven names are present.
     * The create methods below do not consult this set.
     */
    public static final Set<String> AVAILABLE_SDK_SET_FOR_BUILD_VERSION = new HashSet<String>() {
        {
            if(Build.VERSION.SDK_INT >= 14) {
                add("ADFIT");
                add("ADMOB");
            }
            if(Build.VERSION.SDK_INT >= 15) {
                add("APPNEXT");
                add("ALTAMOB");
            }
            if(Build.VERSION.SDK_INT >= 14) {
                add("AVOCARROT");
            }
            if(Build.VERSION.SDK_INT >= 9) {
                add("BAIDU");
            }
            if(Build.VERSION.SDK_INT >= 10) {
                add("MOBVISTA");
            }
            if(Build.VERSION.SDK_INT >= 16) {
                add("MOPUB");
            }
            if(Build.VERSION.SDK_INT >= 14) {
                add("MYTARGET");
            }
            if(Build.VERSION.SDK_INT >= 16) {
                add("OUTBRAIN");
            }
        }
    };

    private static final String logTag = AdnetworkFactory.class.getName();

    /**
     * Name matching is exact and case-sensitive. Each integration check runs before its
     * constructor, so a network that is not integrated is never instantiated and yields null.
     */
    public static BaseNativeSdk create(Context context, CreativeSdk creative) {
        BaseNativeSdk baseNativeSdk = null;
        String name = creative.getNetwork();

        // Catching Throwable also covers linkage errors raised when a network's classes are absent
        // at run time. It also covers the NullPointerException a null network name raises in the
        // switch. Both cases are logged and return null.
        try {
            switch (name) {
                case "ALTAMOB":
                    if (SdkUtils.hasAltamobIntegrated()) {
                        baseNativeSdk = new AltamobNativeSdk(context, creative);
                    }
                    break;

                case "ADMOB":
                    if (SdkUtils.isAdmobAvailable()) {
                        baseNativeSdk = new AdmobNativeSdk(context, creative);
                    }
                    break;

                case "APPNEXT":
                    if (SdkUtils.isAppnextAvailable()) {
                        baseNativeSdk = new AppnextNativeSdk(context, creative);
                    }
                    break;

                case "AVOCARROT":
                    if (SdkUtils.isAvocarrotAvailable()) {
                        baseNativeSdk = new AvocarrotNativeSdk(context, creative);
                    }
                    break;

                case "BAIDU":
                    if (SdkUtils.isBaiduAvailable()) {
                        baseNativeSdk = new BaiduNativeSdk(context, creative);
                    }
                    break;

                case "MOBVISTA":
                    if (SdkUtils.hasMobvistaIntegrated(context)) {
                        baseNativeSdk = new MobvistaNativeSdk(context, creative);
                    }
                    break;

                case "MOPUB":
                    if (SdkUtils.hasMopubIntegrated(context)) {
                        baseNativeSdk = new MopubNativeSdk(context, creative);
                    }
                    break;

                case "MYTARGET":
                    if (SdkUtils.isMytargetAvailable()) {
                        baseNativeSdk = new MytargetNativeSdk(context, creative);
                    }
                    break;

                case "OUTBRAIN":
                    if (SdkUtils.isOutbrainAvailable()) {
                        baseNativeSdk = new OutbrainNativeSdk(context, creative);
                    }
                    break;
            }
        } catch (Throwable throwable) {
            LogHelper.d(logTag, String.format("not integrated : %s - ", name) + throwable);
        }
        return baseNativeSdk;
    }

    /**
     * Only ADFIT is supported for banners; any other name, or a failed integration check, yields
     * null.
     */
    public static BannerSdkInterface create(CreativeBanner creativeBanner) {
        String network = creativeBanner.getNetwork();
        BannerSdkInterface baseBannerSdk = null;

        try {
            switch (network) {
                case "ADFIT":
                    if (SdkUtils.hasAdfitIntegrated()) {
                        baseBannerSdk = new AdfitBannerSdk();
                    }
                    break;
            }
        } catch (Throwable throwable) {
            LogHelper.d(logTag, String.format("not integrated : %s - ", network) + throwable);
        }
        return baseBannerSdk;
    }
}
