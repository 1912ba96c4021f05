/*
 * Loads articles through the core ArticlesLoader and turns each one into a NativeArticle tagged
 * with this loader's unit id. Results and errors come back through a single listener. The listener
 * sees exactly one of two outcomes per load: a non-empty collection, or an error.
 */
package com.zenvitec.buzzad.benefit.presentation.article;

import android.support.annotation.NonNull;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.article.ArticlesLoader;
import com.zenvitec.buzzad.benefit.core.models.Article;

import java.util.ArrayList;
import java.util.Collection;

public class NativeArticleLoader {
    private final ArticlesLoader articlesLoader;
    private final String unitId;

    public NativeArticleLoader(String unitId) {
        // Creates a fresh core ArticlesLoader for each instance. The second constructor lets
        // callers supply their own.
        this(unitId, new ArticlesLoader());
    }

    public NativeArticleLoader(String unitId, ArticlesLoader articlesLoader) {
        this.unitId = unitId;
        this.articlesLoader = articlesLoader;
    }

    public void loadArticles(@NonNull final OnArticlesLoadedListener listener) {
        articlesLoader.load(new ArticlesLoader.OnArticlesLoadedListener() {
            @Override
            public void onArticlesLoaded(@NonNull Collection<Article> articles) {
                // Every article is wrapped before the emptiness check. An empty response is turned
                // into an "Empty response" AdError, so onArticlesLoaded never receives an empty
                // collection.
                ArrayList<NativeArticle> nativeArticles = new ArrayList<>();
                for (Article article : articles) {
                    nativeArticles.add(new NativeArticle(article, unitId));
                }

                if (!articles.isEmpty()) {
                    listener.onArticlesLoaded(nativeArticles);
                } else {
                    listener.onLoadError(new AdError("Empty response"));
                }
            }

            @Override
            public void onError(@NonNull AdError error) {
                // Core load errors are passed through unchanged.
                listener.onLoadError(error);
            }
        });
    }

    public interface OnArticlesLoadedListener {
        void onArticlesLoaded(@NonNull Collection<NativeArticle> nativeArticles);
        void onLoadError(@NonNull AdError error);
    }
}
