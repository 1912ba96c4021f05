/*
 * Preloads ads and articles for one unit before the feed screen opens, then hands them over.
 * preload runs a FeedObjectsLoader and keeps the results in fields; the size getters and
 * getTotalReward read those fields and return 0 until a load succeeds. startFeedActivity puts the
 * preloaded objects into the shared FeedObjectsHolder under the unit id, where FeedViewModel.load
 * can pop them instead of loading again, and then launches FeedActivity.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import java.util.Collection;
import java.util.List;

public class FeedHandler {

    public interface FeedPreloadListener {
        void onPreloaded();
        void onError();
    }

    private final String unitId;
    private final FeedConfig config;
    private Collection<NativeAd> nativeAds;
    private Collection<NativeArticle> articles;

    private final FeedObjectsHolder feedObjectsHolder;

    public FeedHandler(String unitId) {
        this(new FeedConfig.Builder(unitId).build());
    }

    public FeedHandler(FeedConfig config) {
        // Uses the process-wide holder from Injection, the same one FeedViewModel uses by default.
        this(config, Injection.getFeedObjectsHolder());
    }

    private FeedHandler(FeedConfig config, FeedObjectsHolder feedObjectsHolder) {
        this.unitId = config.getUnitId();
        this.config = config;
        this.feedObjectsHolder = feedObjectsHolder;
    }

    public void preload(@NonNull final FeedPreloadListener listener) {
        // With no unit id neither listener callback is ever called.
        if (unitId == null) {
            return;
        }

        FeedObjectsLoader feedObjectsLoader = new FeedObjectsLoader(unitId);
        feedObjectsLoader.setArticlesEnabled(config.isArticlesEnabled());
        feedObjectsLoader.setOnFeedObjectsLoadedListener(new FeedObjectsLoader.OnFeedObjectsLoadedListener() {
            @Override
            public void onFeedObjectsLoaded(@NonNull List<NativeAd> ads, @NonNull List<NativeArticle> articles) {
                // A later successful preload replaces earlier results; an error leaves any
                // previous results untouched.
                FeedHandler.this.nativeAds = ads;
                FeedHandler.this.articles = articles;
                listener.onPreloaded();
            }

            @Override
            public void onError(@NonNull AdError error) {
                listener.onError();
            }
        });
        feedObjectsLoader.load(100);
    }

    public int getAdsSize() {
        return nativeAds != null ? nativeAds.size() : 0;
    }

    public int getArticlesSize() {
        return articles != null ? articles.size() : 0;
    }

    public int getSize() {
        return getAdsSize() + getArticlesSize();
    }

    /**
     * Sums the reward of every preloaded ad, participated or not; for example rewards 10, 20 and 5
     * give 35.
     */
    public int getTotalReward() {
        if (nativeAds == null) {
            return 0;
        }

        int totalReward = 0;
        for (NativeAd nativeAd : nativeAds) {
            totalReward += nativeAd.getAd().getReward();
        }
        return totalReward;
    }

    public void startFeedActivity(Context context) {
        if (unitId == null) {
            return;
        }
        // Only a fully successful preload is stashed; otherwise the activity starts without
        // handed-over data and the view model loads on its own.
        if (nativeAds != null && articles != null) {
            feedObjectsHolder.set(unitId, nativeAds, articles);
        }
        Intent intent = new Intent(context, FeedActivity.class);
        intent.putExtra("com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_UNIT_ID", unitId);
        intent.putExtra("com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_CONFIG", config);
        context.startActivity(intent);
    }
}
