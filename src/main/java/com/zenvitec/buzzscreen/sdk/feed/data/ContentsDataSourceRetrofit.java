/*
 * Requests articles asynchronously and passes the outcome to a callback. The query key from each
 * successful response is kept and sent with the next request, so consecutive calls on one instance
 * are linked through that key. The first call sends a null key.
 */
package com.zenvitec.buzzscreen.sdk.feed.data;

import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ArticlesResponse;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ArticlesResponseRaw;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.network.CampaignHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.Map;

public class ContentsDataSourceRetrofit implements ContentsDataSource {
    public static final String TAG = "ContentsDataSourceRetrofit";

    private final CampaignHttpClient campaignHttpClient;
    private final ParamsBuilder paramsBuilder;

    /**
     * Null until the first successful response, then overwritten by each success, even with null
     * if a response has no key.
     */
    private String queryKey;

    public ContentsDataSourceRetrofit(CampaignHttpClient campaignHttpClient,
                                      ParamsBuilder paramsBuilder) {
        this.campaignHttpClient = campaignHttpClient;
        this.paramsBuilder = paramsBuilder;
    }

    @Override
    public void getContents(ContentsParams contentsParams, final RequestCallback<List<Campaign>> callback) {
        // Overwrites any query key the caller already set on the params.
        contentsParams.setQueryKey(queryKey);
        Map<String, String> params = paramsBuilder.build(contentsParams);

        // enqueue returns at once. Retrofit's callback executor delivers the result, which on
        // Android is the main thread by default.
        campaignHttpClient.requestArticlesByParamsMap(params).enqueue(new Callback<ArticlesResponseRaw>() {
            @Override
            public void onResponse(Call<ArticlesResponseRaw> call, Response<ArticlesResponseRaw> response) {
                ArticlesResponseRaw articlesResponseRaw = response.body();
                if (articlesResponseRaw != null &&
                        articlesResponseRaw.getResult() != null) {
                    ArticlesResponse articlesResponse = articlesResponseRaw.getResult();
                    queryKey = articlesResponse.getQueryKey();
                    callback.onSuccess(articlesResponse.getArticles());
                } else {
                    // A missing body or result counts as a failure carrying the HTTP status
                    // message, and queryKey is left unchanged.
                    callback.onFailure(new Throwable(response.message()));
                }
            }

            @Override
            public void onFailure(Call<ArticlesResponseRaw> call, Throwable throwable) {
                callback.onFailure(throwable);
            }
        });
    }
}
