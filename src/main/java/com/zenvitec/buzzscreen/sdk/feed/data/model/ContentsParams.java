/*
 * Holds the query values for an articles request, pairing each private field with its wire key
 * through @Key, under the path given by @Params. Callers fill it only through setters, which store
 * values unchecked, null included. There are no getters, so the annotated fields are the only way
 * values leave the class. @Required marks types, locale, timezone, ad_id, sdk_version, session_key
 * and os_version as the keys a caller is expected to set.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzcore.utils.params.annotation.Params;
import com.zenvitec.buzzcore.utils.params.annotation.Required;

@Params(path = "/v3/content/articles")
public class ContentsParams {
    /**
     * Held as one string, so any joining of several types into it is up to the caller.
     */
    @Key("types")
    @Required
    private String types;

    @Key("locale")
    @Required
    private String locale;

    @Key("timezone")
    @Required
    private String timezone;

    @Key("ad_id")
    @Required
    private String adId;

    @Key("unit_id")
    private String unitId;

    @Key("size")
    private Integer size;

    @Key("sdk_version")
    @Required
    private String sdkVersion;

    @Key("session_key")
    @Required
    private String sessionKey;

    /**
     * An Integer here, while the same os_version key is a String in AdsParams, so the two setters
     * take different argument types.
     */
    @Key("os_version")
    @Required
    private Integer osVersion;

    @Key("place_type")
    private Integer placeType;

    @Key("gender")
    private String gender;

    @Key("birthday")
    private String birthday;

    @Key("country")
    private String country;

    @Key("os")
    private String os;

    @Key("custom_target_1")
    private String customTarget1;

    @Key("custom_target_2")
    private String customTarget2;

    @Key("custom_target_3")
    private String customTarget3;

    @Key("category_id")
    private String categoryId;

    /**
     * A boxed Long, so null stands for no channel rather than zero.
     */
    @Key("channel_id")
    private Long channelId;

    @Key("query_key")
    private String queryKey;

    /**
     * This and the filter and landing fields below take ready-made strings; this class does no
     * joining or splitting.
     */
    @Key("ids")
    private String ids;

    @Key("filter_categories")
    private String filterCategories;

    @Key("filter_channel_ids")
    private String filterChannelIds;

    @Key("landing_types")
    private String landingTypes;

    /**
     * The Java name differs from its wire key "package", which is a reserved word in Java.
     */
    @Key("package")
    private String packageName;

    /**
     * Boolean rather than boolean, so it has three states: true, false, and null when never set.
     */
    @Key("is_debugging")
    private Boolean isDebugging;

    public void setTypes(String types) {
        this.types = types;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setCountry(String country) {
        this.country = country;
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

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setOsVersion(Integer osVersion) {
        this.osVersion = osVersion;
    }

    public void setPlaceType(Integer placeType) {
        this.placeType = placeType;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setOs(String os) {
        this.os = os;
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

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setFilterCategories(String filterCategories) {
        this.filterCategories = filterCategories;
    }

    public void setFilterChannelIds(String filterChannelIds) {
        this.filterChannelIds = filterChannelIds;
    }

    public void setLandingTypes(String landingTypes) {
        this.landingTypes = landingTypes;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Named setDebugging although the field is isDebugging; the key stays is_debugging.
     */
    public void setDebugging(Boolean debugging) {
        isDebugging = debugging;
    }
}
