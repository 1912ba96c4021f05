/*
 * Collects request parameters into a string-to-string map through chained calls. Each Key carries
 * its wire name. add either stores a value the caller gives or one resolved from the device, the
 * default locale, the time zone or system settings, and userProfile copies profile fields. compact
 * drops entries whose value is null, so it belongs after the add and userProfile calls whose nulls
 * should be removed. build returns the field map itself, and a later put under the same wire name
 * overwrites an earlier one.
 */
package com.zenvitec.buzzad.benefit.core.network;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenvitec.buzzad.benefit.core.models.UserProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ParamsBuilder {

    /**
     * Each constant's toString yields the wire name used as the map key, and it can differ from
     * the constant name, e.g. UnitDeviceToken is stored under "user_id" and DeviceResolution under
     * "resolution".
     */
    public enum Key {
        SdkVersion("sdk_version"),
        AppId("app_id"),
        Package("package"),
        DeviceId("device_id"),
        AdId("ad_id"),
        SessionKey("session_key"),
        UnitDeviceToken("user_id"),
        BirthYear("birth_year"),
        Gender("gender"),
        Region("region"),
        DeviceName("device_name"),
        DeviceOs("device_os"),
        DeviceTimestamp("device_timestamp"),
        Carrier("carrier"),
        UnitId("unit_id"),
        UserAgent("user_agent"),
        Locale("locale"),
        Language("language"),
        Types("types"),
        DeviceResolution("resolution"),
        AndroidId("android_id"),
        TimeZone("timezone"),
        Size("size"),
        OsVersion("os_version"),
        PlaceType("place_type");

        private String key;

        Key(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return key;
        }
    }

    final Context context;
    final Map<String, String> params = new HashMap<>();

    public ParamsBuilder(Context context) {
        this.context = context;
    }

    public ParamsBuilder add(Collection<Key>  keys) {
        for (Key key : keys) {
            add(key);
        }
        return this;
    }

    /**
     * Keys with no case in resolveValue, such as AppId or UnitId, are stored with a null value
     * unless set through add(Key, String).
     */
    public ParamsBuilder add(Key key) {
        params.put(key.toString(), resolveValue(key));
        return this;
    }

    public ParamsBuilder add(Key key, String value) {
        params.put(key.toString(), value);
        return this;
    }

    public ParamsBuilder add(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * A null profile leaves the map unchanged. A device id of 0 is skipped, which keeps any
     * earlier value, while the string fields are put even when null. The birth year is always
     * written, so 0 is sent as "0".
     */
    public ParamsBuilder userProfile(@Nullable UserProfile profile) {
        if (profile != null) {
            if (profile.getUserDeviceId() != 0) {
                params.put(Key.DeviceId.toString(), Integer.toString(profile.getUserDeviceId()));
            }
            params.put(Key.AdId.toString(), profile.getAdId());
            params.put(Key.SessionKey.toString(), profile.getSessionKey());
            params.put(Key.UnitDeviceToken.toString(), profile.getUserId());
            params.put(Key.BirthYear.toString(), Integer.toString(profile.getBirthYear()));
            params.put(Key.Gender.toString(), profile.getGender());
            params.put(Key.Region.toString(), profile.getRegion());
        }
        return this;
    }

    public ParamsBuilder compact() {
        // Keys are gathered first and removed afterwards, because removing from the map while
        // iterating its key set would throw ConcurrentModificationException.
        Collection<String> keysToRemove = new ArrayList<>();

        for (String key : params.keySet()) {
            if (params.get(key) == null) {
                keysToRemove.add(key);
            }
        }
        params.keySet().removeAll(keysToRemove);

        return this;
    }

    /**
     * Only device-derived keys resolve here; every other key falls to default and yields null.
     */
    private String resolveValue(Key key) {
        switch (key) {
        case SdkVersion:
            return Integer.toString(20043);
        case DeviceName:
            return Build.MODEL;
        case DeviceOs:
        // DeviceOs and OsVersion both carry the API level, e.g. "28".
        case OsVersion:
            return Integer.toString(Build.VERSION.SDK_INT);
        case DeviceResolution:
            Point size = getDisplaySize();
            // Width then height in pixels, formatted with Locale.US so the digits stay ASCII
            // whatever the default locale; a 1080 by 1920 display gives "1080x1920".
            return String.format(Locale.US, "%dx%d", size.x, size.y);
        case DeviceTimestamp:
            // Seconds since the epoch cast to int, e.g. 1700000000123 ms becomes "1700000000".
            return Integer.toString((int)(System.currentTimeMillis() / 1000L));
        case Carrier:
            return getCarrierName();
        case UserAgent:
            return getUserAgent();
        case Locale:
            Locale locale = Locale.getDefault();
            // Locale.toString joins language and country with an underscore, e.g. "ko_KR", while
            // Language yields only "ko".
            return locale != null ? locale.toString() : null;
        case Language:
            Locale language = Locale.getDefault();
            return language != null ? language.getLanguage() : null;
        case AndroidId:
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        case TimeZone:
            return TimeZone.getDefault().getID();
        default:
            return null;
        }
    }

    public Map<String, String> build() {
        return params;
    }

    private String getCarrierName() {
        TelephonyManager telephonyManager =
                ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
        String carrierName = telephonyManager == null ?
                null : telephonyManager.getNetworkOperatorName();
        // The service being missing or an empty or null operator name all give "Unknown", so
        // Carrier never resolves to null.
        if (carrierName == null || carrierName.isEmpty()) {
            carrierName = "Unknown";
        }
        return carrierName;
    }

    private Point getDisplaySize() {
        Point size = new Point();
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Display.getSize is used from API 13 onward, and getWidth/getHeight before it; both fill
        // the same Point.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size;
    }

    private String getUserAgent() {
        // The http.agent property is tried first; only when it is null is a WebView created to
        // read its default user agent, which stays null if the settings are null.
        String userAgent = System.getProperty("http.agent");
        if (userAgent == null) {
            WebView webView = new WebView(context);
            WebSettings settings = webView.getSettings();
            userAgent = settings == null ? null : settings.getUserAgentString();
        }
        return userAgent;
    }

}
