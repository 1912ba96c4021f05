/*
 * Reads identifiers and descriptive data from the device for callers. The data comes from the
 * telephony service, Wi-Fi info, secure settings and Build constants. Phone-state reads are
 * guarded by a runtime permission check, and most getters turn missing values into an empty string
 * or a placeholder instead of null.
 */
package com.zenvitec.adhours.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoUtil {

	@SuppressLint("MissingPermission")
	public static String getDeviceId(Context context) {
		String deviceID = null;
		if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PermissionChecker.PERMISSION_GRANTED) {
			TelephonyManager phonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceID = phonyManager.getDeviceId();
		}

		// The trim makes an id made only of whitespace count as missing, just like null.
		if (deviceID == null || deviceID.trim().compareTo("") == 0) {
			WifiManager wifiMan = (WifiManager) context.getSystemService(
					Context.WIFI_SERVICE);
			WifiInfo info = wifiMan.getConnectionInfo();

			deviceID = info.getMacAddress();
		}

		return deviceID;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifiMan = (WifiManager) context.getSystemService(
				Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		String macAdd = wifiInfo.getMacAddress();

		// Callers get an empty string instead of null when no MAC is reported.
		return macAdd != null ? macAdd : "";
	}

	public static String getCarrier(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String carrier = tManager.getNetworkOperatorName();
		// An empty operator name, as when no network is registered, is reported as "Unknown".
		if(carrier.compareTo("") == 0) {
			carrier = "Unknown";
		}

		return carrier;
	}

    @SuppressLint("MissingPermission")
	public static String getLocalPhoneNumber(Context context, String countryCode) {
		try {
			if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PermissionChecker.PERMISSION_GRANTED) {
				TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String mPhoneNumber = null;
				mPhoneNumber = tMgr.getLine1Number();
				if(mPhoneNumber == null) {
					return "";
				}
				// Only a number that begins with countryCode is returned, with that prefix
				// stripped. For example, "+821012345678" with "+82" gives "1012345678", while a
				// number without the prefix gives "". A missing permission, a null number or any
				// exception also gives "".
				if(mPhoneNumber.startsWith(countryCode))
					return mPhoneNumber.substring(countryCode.length());

				return "";
			} else {
				return "";
			}
		} catch(Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), 
                Settings.Secure.ANDROID_ID);

		// Normalises a missing ANDROID_ID to an empty string.
		return androidId == null ? "" : androidId;
	}

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * Each Build constant is stored under its own "build_" key, so the map always has ten entries.
     */
    public static Map<String, String> getBuildParameters() {
        Map<String, String> buildParameters = new HashMap<>();

        buildParameters.put("build_fingerprint", Build.FINGERPRINT);
        buildParameters.put("build_device", Build.DEVICE);
        buildParameters.put("build_model", Build.MODEL);
        buildParameters.put("build_brand", Build.BRAND);
        buildParameters.put("build_product", Build.PRODUCT);
        buildParameters.put("build_manufacturer", Build.MANUFACTURER);
        buildParameters.put("build_hardware", Build.HARDWARE);
        buildParameters.put("build_board", Build.BOARD);
        buildParameters.put("build_bootloader", Build.BOOTLOADER);
        buildParameters.put("build_serial", Build.SERIAL);

        return buildParameters;
    }
}
