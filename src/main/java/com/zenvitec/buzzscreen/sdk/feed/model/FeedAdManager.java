/*
 * Decides when the feed should show an ad and fetches one at a time for it. The constructor wires
 * a Retrofit client, a params builder, two data sources and a repository that share one cached
 * thread pool and one main-thread Handler, then wraps the repository in the two use cases. load
 * runs the ad request on its own thread and reports to the listener on the main thread. The
 * volatile loading flag joins the two paths: isAdNeeded answers false while a load is in flight,
 * and load ignores calls until the previous one has finished.
 */
package com.zenvitec.buzzscreen.sdk.feed.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzcore.utils.params.ParamsInjector;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.AdsV3RetrofitDataSource;
import com.zenvitec.buzzscreen.sdk.feed.data.CampaignRepositoryImpl;
import com.zenvitec.buzzscreen.sdk.feed.data.ContentsDataSourceRetrofit;
import com.zenvitec.buzzscreen.sdk.feed.data.ParamsInjectorFactory;
import com.zenvitec.buzzscreen.sdk.feed.domain.FeedCampaignPreloadUsecase;
import com.zenvitec.buzzscreen.sdk.feed.domain.RequestCampaignsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.log.BuzzLog;
import com.zenvitec.buzzscreen.sdk.feed.network.CampaignHttpClient;
import com.zenvitec.buzzscreen.sdk.feed.network.RetrofitFactory;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;

public class FeedAdManager {

    public interface AdLoadListener {
        void onLoaded(Campaign campaign, int loadState);
    }

    /**
     * Set by load and cleared on the main thread after delivery, or on the worker thread when the
     * request fails.
     */
    private volatile boolean loading = false;

    private final Context context;
    private final PreferenceStore preferenceStore;
    private final Handler handler;
    private final ExecutorService executorService;

    private final RequestCampaignsUseCase requestCampaignsUseCase;
    private final FeedCampaignPreloadUsecase campaignPreloadUseCase;

    public FeedAdManager(Context context, PreferenceStore preferenceStore) {
        this.context = context;
        this.preferenceStore = preferenceStore;

        // Bound to the main looper, so both the repository's callbacks and the listener below run
        // on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // One pool that grows as needed, passed to both the ads data source and the repository.
        executorService = Executors.newCachedThreadPool();

        // Pending ads are kept in the order set by FeedAdPriorityPolicy; 10 is only the initial
        // capacity, and the queue grows past it.
        PriorityBlockingQueue pendingAds = new PriorityBlockingQueue<>(10, new FeedAdPriorityPolicy());

        CampaignHttpClient campaignHttpClient = RetrofitFactory.createWithLogging().create(CampaignHttpClient.class);

        ParamsInjector paramsInjector = ParamsInjectorFactory.createForFeed(context, preferenceStore);
        ParamsBuilder paramsBuilder = new ParamsBuilder(paramsInjector);

        final AdsV3RetrofitDataSource adsV3DataSource = new AdsV3RetrofitDataSource(campaignHttpClient, executorService, preferenceStore, paramsBuilder);
        final ContentsDataSourceRetrofit contentsDataSource = new ContentsDataSourceRetrofit(campaignHttpClient, paramsBuilder);

        final CampaignRepositoryImpl repository = new CampaignRepositoryImpl(context, executorService, adsV3DataSource, contentsDataSource, pendingAds, handler);

        requestCampaignsUseCase = new RequestCampaignsUseCase(repository);
        campaignPreloadUseCase = new FeedCampaignPreloadUsecase(repository);
    }

    /**
     * Check if it's time to display an ad.
     * @param currentIndex an ad display position to check
     * @param offset base position from which the ad ratio is counted
     * @return {@code true} if ad is needed at {@code currentIndex}. {@code false} otherwise
     */
    public boolean isAdNeeded(int currentIndex, int offset) {
        // The ad ratio comes from the preference "feed_ratio" and defaults to 5 when it has never
        // been set.
        int adFrequency = preferenceStore.getInt("feed_ratio", 5);
        // With ratio 5 and offset 0 this is true only for currentIndex above 3, so index 4 is the
        // first slot; with offset 10 it is index 14.
        return (!loading && currentIndex > offset + adFrequency - 2);
    }

    public void preload() {
        campaignPreloadUseCase.preload();
    }

    public void load(final AdLoadListener listener) {
        // Drops a second call while one is in flight, so at most one listener gets a result per
        // load.
        if (loading) return;

        loading = true;
        // future.get() blocks, so the wait is done on a new thread instead of the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Future<Campaign> future = requestCampaignsUseCase.requestAd();
                    final Campaign campaign = future.get();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null result or a campaign that canDisplayNow rejects is dropped
                            // without notifying the listener; 2 is the loadState passed when one
                            // is delivered.
                            if (campaign != null && campaign.canDisplayNow()) {
                                listener.onLoaded(campaign, 2);
                            }

                            // Cleared only after the listener has run, so isAdNeeded keeps
                            // answering false until delivery is finished.
                            loading = false;
                        }
                    });
                } catch (InterruptedException | ExecutionException e) {
                    BuzzLog.e(FeedAdManager.class.getSimpleName(), e);
                    // On failure the flag is reset on the worker thread and the listener is not
                    // called.
                    loading = false;
                }
            }
        }).start();
    }
}
