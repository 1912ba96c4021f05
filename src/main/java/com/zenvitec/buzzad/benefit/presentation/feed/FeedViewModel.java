/*
 * Holds the feed screen's state as LiveData: ad list, article list, loading flag, error and the
 * reward still available. load first tries to pop preloaded objects for the unit from the shared
 * FeedObjectsHolder and publishes them directly; otherwise it sets loading, runs a
 * FeedObjectsLoader and publishes either the results or the error. The total reward is recomputed
 * from the current ad list after each successful load and on each participation.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class FeedViewModel extends ViewModel {

    private static final String TAG = "FeedViewModel";

    private final MutableLiveData<List<NativeAd>> nativeAds = new MutableLiveData<>();
    private final MutableLiveData<List<NativeArticle>> articles = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<AdError> error = new MutableLiveData<>();
    private final MutableLiveData<Integer> totalReward = new MutableLiveData<>();
    private final FeedObjectsHolder feedObjectsHolder;

    /**
     * Affects only fresh loads; preloaded objects popped from the holder are used as they are.
     */
    private boolean articlesEnabled;

    public FeedViewModel() {
        this(Injection.getFeedObjectsHolder());
    }

    public FeedViewModel(FeedObjectsHolder feedObjectsHolder) {
        this.feedObjectsHolder = feedObjectsHolder;
    }

    public void setArticlesEnabled(boolean articlesEnabled) {
        this.articlesEnabled = articlesEnabled;
    }

    public LiveData<List<NativeAd>> getNativeAds() {
        return nativeAds;
    }

    public LiveData<List<NativeArticle>> getArticles() {
        return articles;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<AdError> getError() {
        return error;
    }

    public LiveData<Integer> getTotalReward() {
        return totalReward;
    }

    /**
     * The argument is not used; the total is recomputed from the ads' own participated flags.
     */
    public void onParticipated(NativeAd nativeAd) {
        updateTotalReward();
    }

    public void load(final String unitId) {
        // pop removes the entry, so preloaded data serves only the first load for that unit; later
        // loads go through FeedObjectsLoader.
        FeedObjectsHolder.FeedObjects feedObject = feedObjectsHolder.pop(unitId);
        // This path leaves the loading and error values as they were.
        if (feedObject != null) {
            nativeAds.setValue(new ArrayList<>(feedObject.getAds()));
            articles.setValue(new ArrayList<>(feedObject.getArticles()));
            updateTotalReward();
            return;
        }

        // Set before the loader starts, so the progress view shows until either callback clears
        // it.
        loading.setValue(true);
        FeedObjectsLoader feedObjectsLoader = new FeedObjectsLoader(unitId);
        feedObjectsLoader.setOnFeedObjectsLoadedListener(new FeedObjectsLoader.OnFeedObjectsLoadedListener() {
            @Override
            public void onFeedObjectsLoaded(@NonNull List<NativeAd> ads,
                    @NonNull List<NativeArticle> articles) {
                loading.setValue(false);
                // Clearing the error hides an error view left over from an earlier failed load.
                error.setValue(null);
                nativeAds.setValue(new ArrayList<>(ads));
                FeedViewModel.this.articles.setValue(articles);
                updateTotalReward();
            }

            @Override
            public void onError(@NonNull AdError error) {
                Log.e(TAG, "Failed to load ads.", error);
                loading.setValue(false);
                // Previously published ads and articles are kept, so the list can still show old
                // data while the error is set.
                FeedViewModel.this.error.setValue(error);
            }
        });
        feedObjectsLoader.setArticlesEnabled(articlesEnabled);
        feedObjectsLoader.load(100);
    }

    private void updateTotalReward() {
        // Reads the ads LiveData, so it must run after nativeAds has been set, as both load paths
        // do.
        List<NativeAd> ads = nativeAds.getValue();
        if (ads == null) {
            totalReward.setValue(0);
            return;
        }

        // Counts only ads not yet participated in; for rewards 10, 20 and 5 with the 20 ad
        // participated, the total is 15.
        int reward = 0;
        for (NativeAd ad : ads) {
            if (!ad.isParticipated()) {
                reward += ad.getAd().getReward();
            }
        }
        totalReward.setValue(reward);
    }

}
