/*
 * Reads device and network facts for the SDK from Android system services, reaching the
 * application context through SdkContext. The advertising id, Android id and operator code are
 * cached in static fields after their first lookup, so later calls skip the system query. When the
 * platform gives no value, each of the two ids falls back to a random UUID kept in shared
 * preferences, so it stays stable across launches. getAdvertisingId reaches Google Play services
 * only through fetchAdvertisingIdInfo.
 */
package com.zenvitec.core.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenvitec.core.SdkContext;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class DeviceUtils {
    static final String PREFS_NAME = "DeviceUtils";
    /**
     * Each cached id is refilled whenever StringUtils.isEmpty says it is empty, and that includes
     * the literal text "null".
     */
    static String adId;
    static String androidId;
    /**
     * Cached once it is non-null, even when empty, because getMccMnc only checks for null; an
     * empty operator code is therefore never queried again.
     */
    static String networkOperator;
    
    /**
     * Fallback identifiers live in a preference file named by PREFS_NAME, so changing its value
     * would orphan ids already stored.
     */
    private static SharedPreferences getPreferences() {
        return PrefUtils.getPrefs(PREFS_NAME);
    }

    /**
     * Lookup order is the cached field, then Play services, then the KEY_SDK_IFA_ID preference,
     * then a new "ad_id_" + UUID value that is written back for later launches.
     */
    public static String getAdvertisingId() {
        if (StringUtils.isEmpty(adId)) {
            try {
                AdvertisingIdClient.Info adInfo = fetchAdvertisingIdInfo(SdkContext.getAppContext());
                if (adInfo != null) {
                    adId = adInfo.getId();
                }
            } catch (GooglePlayServicesNotAvailableException | IOException | GooglePlayServicesRepairableException | NoClassDefFoundError e) {
                e.printStackTrace();
            }
        }

        // Reached when Play services failed or returned a null or empty id.
        if (StringUtils.isEmpty(adId)) {
            SharedPreferences prefs = getPreferences();
            adId = prefs.getString("KEY_SDK_IFA_ID", null);
            if (StringUtils.isEmpty(adId)) {
                adId = "ad_id_" + UUID.randomUUID().toString();
                // apply() writes asynchronously, but the field is already set, so this process
                // returns the same id even before the write lands.
                prefs.edit().putString("KEY_SDK_IFA_ID", adId).apply();
            }
        }

        return adId;
    }

    /**
     * Same fallback chain as getAdvertisingId, using the KEY_SDK_ANDROID_ID preference and the
     * "an_id_" prefix.
     */
    public static String getAndroidId() {
        if (StringUtils.isEmpty(androidId)) {
            try {
                androidId = Settings.Secure.getString(SdkContext.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (StringUtils.isEmpty(androidId)) {
            SharedPreferences prefs = getPreferences();
            androidId = prefs.getString("KEY_SDK_ANDROID_ID", null);
            if (StringUtils.isEmpty(androidId)) {
                androidId = "an_id_" + UUID.randomUUID().toString();
                prefs.edit().putString("KEY_SDK_ANDROID_ID", androidId).apply();
            }
        }
        return androidId;
    }

    /**
     * Its checked exceptions propagate to getAdvertisingId, which catches them along with
     * NoClassDefFoundError.
     */
    static AdvertisingIdClient.Info fetchAdvertisingIdInfo(Context context) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException {
        return AdvertisingIdClient.getAdvertisingIdInfo(context);
    }

    public static boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) SdkContext.getAppContext().getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20 (KITKAT_WATCH); older releases only offer isScreenOn.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? powerManager.isInteractive() : powerManager.isScreenOn();
    }

    /**
     * An active Wi-Fi network wins over any cellular type. Otherwise the radio type maps to "2G",
     * "3G" or "4G"; any other type, such as NETWORK_TYPE_UNKNOWN, leaves the empty string.
     */
    public static String getNetworkType() {
        String networkType = "";
        TelephonyManager telephonyManager = (TelephonyManager) SdkContext.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) SdkContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = "wifi";
        } else {
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkType = "2G";
                    break;

                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    networkType = "3G";
                    break;

                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkType = "4G";
                    break;
            }
        }
        return networkType;
    }

    public static boolean isKeyguardLocked() {
        // True while the keyguard restricts input, that is, while the lock screen is showing.
        return ((KeyguardManager) SdkContext.getAppContext().getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
    }

    public static boolean isPhoneIdle(Context context) {
        try {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int audioMode = audio.getMode();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int callState = telephonyManager.getCallState();
            // MODE_NORMAL is 0 and MODE_CURRENT and MODE_INVALID are negative, so the positive
            // ringtone and in-call modes count as busy. Both audio and call state must be quiet.
            return (audioMode <= 0) && (callState == TelephonyManager.CALL_STATE_IDLE);
        } catch (Exception e) {
            // Any failure to read either service is reported as idle.
            return true;
        }
    }

    /**
     * The operator code is split into the first three digits (MCC) and the rest (MNC). For
     * example, "310260" gives {"310", "260"}. Exactly three digits gives an empty MNC, and fewer
     * than three gives {"", ""}.
     */
    public static String[] getMccMnc() {
        if (networkOperator == null) {
            networkOperator = ((TelephonyManager) SdkContext.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        }

        if (!StringUtils.isEmpty(networkOperator)) {
            // Non-digit characters are stripped first, so separators cannot shift the split.
            String mccString = networkOperator.replaceAll("[^0-9]", "");
            if (mccString.length() >= 3) {
                return new String[]{mccString.substring(0,3), mccString.substring(3)};
            }
        }
        return new String[]{"", ""};
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) SdkContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static String getNetworkOperatorName() {
        String carrier = ((TelephonyManager) SdkContext.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        if (StringUtils.isEmpty(carrier)) {
            // Empty and "null" operator names are both reported as "Unknown".
            carrier = "Unknown";
        }
        return carrier;
    }

    public static void dismissKeyguard(Activity activity) {
        // On releases before API 26 this does nothing; the null callback means the outcome of the
        // dismissal is not reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).requestDismissKeyguard(activity, null);
        }
    }
}
