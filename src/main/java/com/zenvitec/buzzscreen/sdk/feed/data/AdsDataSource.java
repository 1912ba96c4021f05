/*
 * Asynchronous source of ad data; each method returns a Future for the ad list, the whole ads
 * response, or the server settings, optionally narrowed by types.
 */
package com.zenvitec.buzzscreen.sdk.feed.data;

import android.support.annotation.Nullable;

import com.zenvitec.buzzscreen.sdk.feed.data.model.Ad;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsResponse;
import com.zenvitec.buzzscreen.sdk.feed.data.model.Settings;

import java.util.List;
import java.util.concurrent.Future;

public interface AdsDataSource {
    Future<List<Ad>> getAdList(@Nullable String types);

    Future<AdsResponse> getAdsResponse(@Nullable String types);

    Future<Settings> getSettings();
}
