/*
 * Holds the query values for an ads request, pairing each private field with its wire key through
 * @Key, under the path set by @Params. Values arrive only through setters that store them as
 * given, null included, and nothing here checks them. The keys ad_id, sdk_version, network_type
 * and mcc_mnc share their names with the collectors' @Key values, and @Required flags types,
 * locale, timezone, ad_id, session_key, user_agent and device_name.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzcore.utils.params.annotation.Params;
import com.zenvitec.buzzcore.utils.params.annotation.Required;

@Params(path = "/v3/ads")
public class AdsParams {
    @Key("types")
    @Required
    private String types;

    @Key("custom_target_1")
    private String customTarget1;

    @Key("custom_target_2")
    private String customTarget2;

    @Key("custom_target_3")
    private String customTarget3;

    @Key("birthday")
    private String birthday;

    /**
     * Latitude and longitude are kept as text, so the number format and precision are whatever the
     * caller passes to the setters.
     */
    @Key("latitude")
    private String latitude;

    @Key("longitude")
    private String longitude;

    @Key("locale")
    @Required
    private String locale;

    @Key("timezone")
    @Required
    private String timezone;

    @Key("ad_id")
    @Required
    private String adId;

    /**
     * Boxed Integer, so an unset size stays null rather than zero.
     */
    @Key("size")
    private Integer size;

    @Key("sdk_version")
    private String sdkVersion;

    @Key("session_key")
    @Required
    private String sessionKey;

    @Key("unit_id")
    private String unitId;

    @Key("user_agent")
    @Required
    private String userAgent;


    @Key("device_id")
    private String deviceId;

    @Key("device_name")
    @Required
    private String deviceName;

    /**
     * A String here but an Integer in ContentsParams, so a value built for one request type needs
     * converting for the other.
     */
    @Key("os_version")
    private String osVersion;

    @Key("network_type")
    private String networkType;

    @Key("mcc_mnc")
    private String mccMnc;

    /**
     * birth_year and birthday are separate keys of different types; setting one never fills the
     * other.
     */
    @Key("birth_year")
    private Integer birthYear;

    /**
     * Boxed Integer, so null means no place type was set.
     */
    @Key("place_type")
    private Integer placeType;

    @Key("relationship")
    private String relationship;

    @Key("gender")
    private String gender;

    public void setTypes(String types) {
        this.types = types;
    }

    public void setCustomTarget1(String customTarget1) {
        this.customTarget1 = customTarget1;
    }

    public void setCustomTarget2(String customTarget2) {
        this.customTarget2 = customTarget2;
    }

    public void setCustomTarget3(String customTarget3) {
        this.customTarget3 = customTarget3;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setMccMnc(String mccMnc) {
        this.mccMnc = mccMnc;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthYear(Integer birthYear) {
        this.birthYear = birthYear;
    }

    public void setPlaceType(Integer placeType) {
        this.placeType = placeType;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
