/*
 * Answers connectivity questions by querying ConnectivityManager and TelephonyManager on every
 * call, with nothing cached. It can report whether any network is connected, or classify the
 * active one as Wi-Fi or as a 2G, 3G or 4G cellular generation. A missing system service or an
 * inactive network gives false or null instead of throwing.
 */
package com.zenvitec.buzzad.benefit.presentation.os;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

/**
 * 네트워크 상태
 *
 */
public class NetworkStatus {
    /**
     * Stored exactly as passed, not converted to the application context.
     */
    private final Context context;

    public NetworkStatus(@NonNull Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isWifiConnected() {
        // A null type compares unequal, so an unclassified or absent network counts as not Wi-Fi.
        return NetworkType.NetworkWifi == getNetworkType();
    }

    @Nullable
    public NetworkType getNetworkType() {
        // The telephony service is required even for the Wi-Fi answer: without it, this returns
        // null while connected to Wi-Fi.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return null;
        }

        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return null;
        }

        // Any active network that is not Wi-Fi is classified by the telephony radio type below,
        // whatever its connectivity type.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NetworkWifi;
        } else {
            // For example, HSPAP maps to Network3G and LTE to Network4G. Any radio type not listed
            // here, including unknown, returns null.
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return NetworkType.Network2G;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NetworkType.Network3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkType.Network4G;
                default:
                    return null;
            }
        }

    }

    /**
     * There is no constant for an unknown type; getNetworkType returns null for that case instead.
     */
    public enum NetworkType {
        NetworkWifi,
        Network2G,
        Network3G,
        Network4G,
    }
}
