/*
 * Keeps a queue of loaded campaigns for the feed. pull fetches an ad list on the executor, wraps
 * each ad in a Campaign, and posts each campaign's load to the handler; only campaigns whose load
 * succeeds enter the shared queue. getAd tops up the queue when fewer than two remain and waits up
 * to five seconds for one. getContents passes article requests to the contents source after fixing
 * their place type and types.
 */
package com.zenvitec.buzzscreen.sdk.feed.data;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.zenvitec.buzzcore.model.BaseCampaign;
import com.zenvitec.buzzcore.model.adnetwork.AdnetworkFactory;
import com.zenvitec.buzzscreen.sdk.feed.data.model.Ad;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.CampaignRepository;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.log.BuzzLog;
import com.zenvitec.buzzscreen.sdk.feed.model.object.PlaceType;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class CampaignRepositoryImpl implements CampaignRepository {
    public static final String TAG = "CampaignRepositoryImpl";

    private final Context context;
    private final ExecutorService executorService;
    private final AdsDataSource adsDataSource;
    private final ContentsDataSource contentsDataSource;
    /**
     * Filled by the load callbacks and drained by getAd tasks. It is a blocking queue, so poll can
     * wait for a campaign to arrive.
     */
    private final BlockingQueue<Campaign> campaignQueue;
    /**
     * Campaign loads are posted here, so they run on this handler's looper thread rather than on
     * the executor.
     */
    private final Handler handler;

    public CampaignRepositoryImpl(Context context,
                                  ExecutorService executorService,
                                  AdsDataSource adsDataSource,
                                  ContentsDataSource contentsDataSource,
                                  BlockingQueue<Campaign> campaignQueue,
                                  Handler handler) {
        this.context = context;
        this.executorService = executorService;
        this.adsDataSource = adsDataSource;
        this.contentsDataSource = contentsDataSource;
        this.campaignQueue = campaignQueue;
        this.handler = handler;
    }


    @Override
    public void pull() {
        this.executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Ad> adList = adsDataSource.getAdList(buildTypesJson()).get();
                    List<Campaign> campaigns = toCampaigns(adList);
                    for (final Campaign campaign : campaigns) {
                        // Each campaign loads on its own, so queue order follows the order in
                        // which onSuccess fires; failed loads are logged and dropped.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                campaign.load(context, new BaseCampaign.OnLoadedListener() {
                                    @Override
                                    public void onSuccess() {
                                        campaignQueue.add(campaign);
                                    }

                                    @Override
                                    public void onFailure(Throwable e) {
                                        BuzzLog.e(TAG, e);
                                    }
                                });
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    BuzzLog.e(TAG, e);
                } catch (ExecutionException e) {
                    BuzzLog.e(TAG, e);
                }
            }
        });
    }

    @Override
    public Future<Campaign> getAd() {
        return this.executorService.submit(new Callable<Campaign>() {
            @Override
            public Campaign call() throws Exception {
                return fetchCampaign();
            }

            public Campaign fetchCampaign() throws Exception {
                // With one campaign queued, a pull starts and the poll can still return that one
                // at once; with two or more, no pull happens. pull is asynchronous, so its
                // campaigns arrive later.
                if (campaignQueue.size() < 2) {
                    pull();
                }
                // Resolves to null if nothing arrives within five seconds.
                return campaignQueue.poll(5, TimeUnit.SECONDS);
            }
        });
    }

    @Override
    public void getContents(final ContentsParams contentsParams,
                            @NonNull final RequestCallback<List<Campaign>> callback) {
        // These values overwrite whatever the caller put on contentsParams: the place type is
        // fixed to the feed, and types is a JSON object with an empty NATIVE array.
        contentsParams.setPlaceType(PlaceType.FEED.getValue());
        contentsParams.setTypes("{\"NATIVE\":[]}");

        contentsDataSource.getContents(contentsParams, new RequestCallback<List<Campaign>>() {
            @Override
            public void onSuccess(List<Campaign> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * A null list gives an empty list; otherwise there is one Campaign per Ad, in the same order.
     */
    private List<Campaign> toCampaigns(List<Ad> ads) {
        List<Campaign> campaigns = new ArrayList<>();

        if (ads == null) {
            return campaigns;
        }

        for (Ad ad : ads) {
            campaigns.add(new Campaign(ad));
        }

        return campaigns;
    }

    private String buildTypesJson() {
        // serializeNulls keeps the null NATIVE field in the output, so the JSON has the shape
        // {"NATIVE":null,"SDK":[...]} instead of leaving the key out.
        return new GsonBuilder().serializeNulls().create()
                .toJson(new CampaignTypesParams(null, AdnetworkFactory.AVAILABLE_SDK_SET_FOR_BUILD_VERSION));
    }

    class CampaignTypesParams {

        @SerializedName("NATIVE")
        private String nativeTypes;

        @SerializedName("SDK")
        private Set<String> sdkSet;

        public CampaignTypesParams(String nativeTypes, Set<String> sdkSet) {
            this.nativeTypes = nativeTypes;
            this.sdkSet = sdkSet;
        }
    }

}
