/*
 * Names the request parameter keys, mapping each CamelCase constant to its snake_case wire key,
 * for example SessionKey to "session_key". Interface fields are implicitly public static final, so
 * these work as shared constants without a holder class.
 */
package com.zenvitec.buzzscreen.sdk.feed.data;

public interface ParamsKey {
    String AdId = "ad_id";
    String BirthYear = "birth_year";
    String Birthday = "birthday";
    String CategoryId = "category_id";
    String ChannelId = "channel_id";
    String Country = "country";
    String CustomTarget1 = "custom_target_1";
    String CustomTarget2 = "custom_target_2";
    String CustomTarget3 = "custom_target_3";
    String DeviceId = "device_id";
    String DeviceName = "device_name";
    String FilterCategories = "filter_categories";
    String FilterChannelIds = "filter_channel_ids";
    String Gender = "gender";
    String Ids = "ids";
    String IsDebugging = "is_debugging";
    String LandingTypes = "landing_types";
    String Latitude = "latitude";
    String Locale = "locale";
    String Longitude = "longitude";
    String MccMnc = "mcc_mnc";
    String NetworkType = "network_type";
    String Os = "os";
    String OsVersion = "os_version";
    String Package = "package";
    String PlaceType = "place_type";
    String QueryKey = "query_key";
    String Relationship = "relationship";
    String SdkVersion = "sdk_version";
    String SessionKey = "session_key";
    String Size = "size";
    String Timezone = "timezone";
    String Types = "types";
    String UnitId = "unit_id";
    String UserAgent = "user_agent";
}
