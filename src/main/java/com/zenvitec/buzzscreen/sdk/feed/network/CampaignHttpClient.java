/*
 * Declares Retrofit GET calls for ad and article lists, resolved relative to the base URL the
 * Retrofit instance is built with. Each endpoint has two forms: one taking every query parameter
 * as a typed argument and one taking a ready-made map, so callers that already assembled
 * parameters can pass them unchanged. Calls are returned unexecuted; the caller decides whether to
 * run them synchronously or enqueue them.
 */
package com.zenvitec.buzzscreen.sdk.feed.network;

import android.support.annotation.NonNull;

import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsResponseRaw;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ArticlesResponseRaw;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface CampaignHttpClient {
    /**
     * Retrofit leaves any null argument out of the query string, so the boxed Integer and plain
     * String parameters are optional; the NonNull marks are hints only and are not checked when
     * the call is built. size and place_type are sent as decimal text, e.g. a placeType of 1
     * becomes place_type=1.
     */
    @GET("v3/ads")
    Call<AdsResponseRaw> requestAds(@Query(value = "ad_id") @NonNull String adId,
                                    @Query(value = "birth_year") Integer birthYear,
                                    @Query(value = "birthday") String birthday,
                                    @Query(value = "size") Integer size,
                                    @Query(value = "custom_target_1") String customTarget1,
                                    @Query(value = "custom_target_2") String customTarget2,
                                    @Query(value = "custom_target_3") String customTarget3,
                                    @Query(value = "device_name") @NonNull String deviceName,
                                    @Query(value = "device_id") String deviceId,
                                    @Query(value = "os_version") String osVersion,
                                    @Query(value = "gender") String gender,
                                    @Query(value = "latitude") String latitude,
                                    @Query(value = "longitude") String longitude,
                                    @Query(value = "locale") @NonNull String locale,
                                    @Query(value = "mcc_mnc") String mccMnc,
                                    @Query(value = "network_type") String networkType,
                                    @Query(value = "place_type") Integer placeType,
                                    @Query(value = "relationship") String relationship,
                                    @Query(value = "sdk_version") String sdkVersion,
                                    @Query(value = "session_key") @NonNull String sessionKey,
                                    @Query(value = "timezone") @NonNull String timezone,
                                    @Query(value = "types") @NonNull String types,
                                    @Query(value = "user_agent") @NonNull String userAgent,
                                    @Query(value = "unit_id") String unitId);

    /**
     * Sends exactly the map's entries as query parameters against the same ad path; Retrofit
     * rejects a null key or value in a QueryMap with an exception when the request is created, so
     * absent values must be removed rather than set to null.
     */
    @GET("v3/ads")
    Call<AdsResponseRaw> requestAdsByParamsMap(@QueryMap Map<String, String> data);

    /**
     * Takes the same parameter list as requestAds, in the same order, but hits the article path
     * and parses the body into ArticlesResponseRaw; a caller switching between them only changes
     * the method name.
     */
    @GET("v3/content/articles")
    Call<ArticlesResponseRaw> requestArticles(@Query(value = "ad_id") @NonNull String adId,
                                              @Query(value = "birth_year") Integer birthYear,
                                              @Query(value = "birthday") String birthday,
                                              @Query(value = "size") Integer size,
                                              @Query(value = "custom_target_1") String customTarget1,
                                              @Query(value = "custom_target_2") String customTarget2,
                                              @Query(value = "custom_target_3") String customTarget3,
                                              @Query(value = "device_name") @NonNull String deviceName,
                                              @Query(value = "device_id") String deviceId,
                                              @Query(value = "os_version") String osVersion,
                                              @Query(value = "gender") String gender,
                                              @Query(value = "latitude") String latitude,
                                              @Query(value = "longitude") String longitude,
                                              @Query(value = "locale") @NonNull String locale,
                                              @Query(value = "mcc_mnc") String mccMnc,
                                              @Query(value = "network_type") String networkType,
                                              @Query(value = "place_type") Integer placeType,
                                              @Query(value = "relationship") String relationship,
                                              @Query(value = "sdk_version") String sdkVersion,
                                              @Query(value = "session_key") @NonNull String sessionKey,
                                              @Query(value = "timezone") @NonNull String timezone,
                                              @Query(value = "types") @NonNull String types,
                                              @Query(value = "user_agent") @NonNull String userAgent,
                                              @Query(value = "unit_id") String unitId);

    /**
     * Map variant for articles; the same no-null-entries rule applies, and keys are sent as given,
     * so they must match the names the typed form uses, such as ad_id or session_key.
     */
    @GET("v3/content/articles")
    Call<ArticlesResponseRaw> requestArticlesByParamsMap(@QueryMap Map<String, String> data);

}
