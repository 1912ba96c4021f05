/*
 * Loads native ads and, optionally, articles for one unit side by side and reports once both have
 * answered. load clears the previous results and starts the requests; each callback stores its
 * list, an empty one on failure, and calls notifyIfComplete, which calls the listener only when
 * both lists are set. The listener should be set before load, because a completion that finds no
 * listener is not delivered later.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.support.annotation.NonNull;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleLoader;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FeedObjectsLoader {

    public interface OnFeedObjectsLoadedListener {
        void onFeedObjectsLoaded(@NonNull List<NativeAd> ads, @NonNull List<NativeArticle> articles);
        void onError(@NonNull AdError error);
    }

    private NativeAdLoader nativeAdLoader;
    private NativeArticleLoader nativeArticleLoader;

    private OnFeedObjectsLoadedListener listener;
    private boolean articlesEnabled;

    /**
     * Null means the matching request has not answered yet; notifyIfComplete relies on this to
     * wait.
     */
    private List<NativeAd> ads;
    private List<NativeArticle> articles;
    /**
     * Holds the last failure from either request; a failure in either one makes the whole load
     * report an error.
     */
    private AdError error;

    public FeedObjectsLoader(String unitId) {
        this(new NativeAdLoader(unitId), new NativeArticleLoader(unitId));
    }

    public FeedObjectsLoader(NativeAdLoader nativeAdLoader,
            NativeArticleLoader nativeArticleLoader) {
        this.nativeAdLoader = nativeAdLoader;
        this.nativeArticleLoader = nativeArticleLoader;
    }

    public void setOnFeedObjectsLoadedListener(OnFeedObjectsLoadedListener listener) {
        this.listener = listener;
    }

    public void setArticlesEnabled(boolean articlesEnabled) {
        this.articlesEnabled = articlesEnabled;
    }

    public void load(int size) {
        // Resetting to null makes notifyIfComplete wait for fresh answers from this load.
        ads = null;
        articles = null;
        error = null;

        if (articlesEnabled) {
            nativeArticleLoader.loadArticles(new NativeArticleLoader.OnArticlesLoadedListener() {
                @Override
                public void onLoadError(@NonNull AdError error) {
                    // An empty list still counts as an answer, so completion is reached even after
                    // a failure.
                    FeedObjectsLoader.this.articles = new ArrayList<>();
                    FeedObjectsLoader.this.error = error;
                    notifyIfComplete();
                }

                @Override
                public void onArticlesLoaded(@NonNull Collection<NativeArticle> articles) {
                    FeedObjectsLoader.this.articles = new ArrayList<>(articles);
                    notifyIfComplete();
                }
            });
        } else {
            // Marked as answered right away, so completion then depends only on the ads request.
            articles = new ArrayList<>();
        }

        nativeAdLoader.loadAds(new NativeAdLoader.OnAdsLoadedListener() {
            @Override
            public void onLoadError(@NonNull AdError error) {
                // Set to an empty list so the load can complete; the stored error decides which
                // callback runs.
                FeedObjectsLoader.this.ads = new ArrayList<>();
                FeedObjectsLoader.this.error = error;
                notifyIfComplete();
            }

            @Override
            public void onAdsLoaded(@NonNull Collection<NativeAd> ads) {
                FeedObjectsLoader.this.ads = new ArrayList<>(ads);
                notifyIfComplete();
            }
        }, size);
    }

    private void notifyIfComplete() {
        // Waits until all loaders return results.
        if (listener == null || ads == null || articles == null) {
            return;
        }

        // Example: articles fail and ads then succeed, so onError is called with the article
        // error; if both fail, the error that arrived last is reported.
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onFeedObjectsLoaded(ads, articles);
        }
    }

}
