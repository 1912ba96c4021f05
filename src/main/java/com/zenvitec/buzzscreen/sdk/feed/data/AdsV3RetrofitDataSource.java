/*
 * Fetches ads on the executor. getAdsResponse builds a parameter map from the types, runs the HTTP
 * call synchronously inside the submitted task, unwraps the result, and stores any settings it
 * carries into preferences and the campaign filter. getAdList and getSettings each submit a task
 * that waits on a further getAdsResponse call and returns part of its result. Every call therefore
 * makes its own network request, and nothing is cached between calls.
 */
package com.zenvitec.buzzscreen.sdk.feed.data;

import android.support.annotation.Nullable;

import com.zenvitec.buzzcore.model.CampaignFilter;
import com.zenvitec.core.util.StringUtils;
import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.model.Ad;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsParams;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsResponse;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsResponseRaw;
import com.zenvitec.buzzscreen.sdk.feed.data.model.Settings;
import com.zenvitec.buzzscreen.sdk.feed.network.CampaignHttpClient;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class AdsV3RetrofitDataSource implements AdsDataSource {
    public static final String TAG = "AdsV3RetrofitDataSource";

    private final ExecutorService executorService;
    private final PreferenceStore preferenceStore;
    private final CampaignHttpClient campaignHttpClient;
    private final ParamsBuilder paramsBuilder;


    public AdsV3RetrofitDataSource(CampaignHttpClient campaignHttpClient,
                                   ExecutorService executorService,
                                   PreferenceStore preferenceStore,
                                   ParamsBuilder paramsBuilder) {
        this.executorService = executorService;
        this.preferenceStore = preferenceStore;
        this.campaignHttpClient = campaignHttpClient;
        this.paramsBuilder = paramsBuilder;
    }

    @Override
    public Future<AdsResponse> getAdsResponse(@Nullable final String types) {
        return this.executorService.submit(new Callable<AdsResponse>() {
            @Override
            public AdsResponse call() throws Exception {
                return requestAdsResponse();
            }

            public AdsResponse requestAdsResponse() throws Exception {
                AdsParams adsParams = new AdsParams();
                adsParams.setTypes(types);

                Map<String, String> adsParamsMap = paramsBuilder.build(adsParams);

                // execute() blocks the executor thread until a response arrives, and network
                // errors surface through the Future. body() is null for a non-successful HTTP
                // response, which leads to a null return below.
                Response<AdsResponseRaw> response = campaignHttpClient.requestAdsByParamsMap(adsParamsMap).execute();

                AdsResponseRaw adsResponseRaw = response.body();
                AdsResponse adResponse = null;
                Settings settings = null;

                if (adsResponseRaw != null) {
                    adResponse = adsResponseRaw.getResult();
                }

                if (adResponse != null) {
                    settings = adResponse.getSettings();
                }

                // Runs before returning, even when settings is null, in which case saveSettings
                // returns at once.
                saveSettings(settings);
                return adResponse;
            }
        });
    }

    /**
     * Writes only the values that are present. An empty user agent, a negative ratio entry, or a
     * null or empty word list leaves the earlier stored value as it is.
     */
    private void saveSettings(Settings settings) {
        if (settings == null) {
            return;
        }

        String webUserAgent = settings.getWebUserAgent();
        if (StringUtils.isEmpty(webUserAgent) == false) {
            preferenceStore.putString("web_user_agent", webUserAgent);
        }

        int[] feedRatio = settings.getFeedRatio();
        // Only the element at index 1 is stored: [3, 2] stores 2, while [3, -1] stores nothing.
        if (feedRatio != null && feedRatio[1] >= 0) {
            preferenceStore.putInt("feed_ratio", feedRatio[1]);
        }

        Collection<String> adFilteringWords = settings.getAdFilteringWords();
        if (adFilteringWords != null && adFilteringWords.isEmpty() == false) {
            // Set through a static setter, so the words apply wherever CampaignFilter is used, not
            // only to this source.
            CampaignFilter.setFilteringWords(adFilteringWords);
        }
    }

    @Override
    public Future<List<Ad>> getAdList(@Nullable final String types) {
        return this.executorService.submit(new Callable<List<Ad>>() {
            @Override
            public List<Ad> call() throws Exception {
                return fetchAdList();
            }

            public List<Ad> fetchAdList() throws Exception {
                // Blocks this task until the nested request task finishes.
                AdsResponse adsResponse = getAdsResponse(types).get();
                if (adsResponse == null) {
                    // A null response becomes an empty list; otherwise the list comes as the
                    // response holds it.
                    return new ArrayList<Ad>();
                }
                return adsResponse.getAds();
            }
        });
    }

    @Override
    public Future<Settings> getSettings() {
        return this.executorService.submit(new Callable<Settings>() {
            @Override
            public Settings call() throws Exception {
                return fetchSettings();
            }

            public Settings fetchSettings() throws Exception {
                // Passing null types means the request is not narrowed by type.
                AdsResponse adsResponse = getAdsResponse(null).get();
                if (adsResponse == null) {
                    // Unlike getAdList, a missing response yields null here rather than an empty
                    // value.
                    return null;
                }
                return adsResponse.getSettings();
            }
        });
    }
}
