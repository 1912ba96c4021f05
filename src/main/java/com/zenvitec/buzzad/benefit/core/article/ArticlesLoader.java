/*
 * Loads articles from the server and reports them through a single listener. load builds an
 * ArticlesRequest from the stored context and user profile and adds it to the request queue. The
 * request's success and failure callbacks are mapped onto OnArticlesLoadedListener, so an empty or
 * null article list is reported as an error, the same way a network or parse failure is. The
 * no-argument constructor reads all three dependencies from the global singleton when it is
 * called.
 */
package com.zenvitec.buzzad.benefit.core.article;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.models.Article;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

import java.util.Collection;

/**
 * Articles loader.
 *
 * <p>It sends articles request to the server and loads articles data from server</p>
 */
public class ArticlesLoader {
    private final Context context;
    private final UserProfile profile;
    private final RequestQueue requestQueue;

    public ArticlesLoader() {
        this(BuzzAdBenefit.getInstance().getCore().getApplicationContext(), BuzzAdBenefit.getUserProfile(), BuzzAdBenefit.getInstance().getCore().getRequestQueue());
    }

    public ArticlesLoader(Context context, UserProfile profile, RequestQueue requestQueue) {
        this.context = context;
        this.profile = profile;
        this.requestQueue = requestQueue;
    }

    public void load(@NonNull final OnArticlesLoadedListener listener) {
        ArticlesRequest articlesRequest = new ArticlesRequest(context, profile, new ArticlesRequest.ArticlesRequestListener() {
            @Override
            public void onSuccess(@Nullable Collection<Article> articles) {
                // Only a non-empty collection reaches onArticlesLoaded, so that callback always
                // gets at least one article.
                if (articles != null && articles.size() > 0) {
                    listener.onArticlesLoaded(articles);
                } else {
                    listener.onError(new AdError("Empty response"));
                }
            }

            @Override
            public void onFailure(@Nullable Response<ArticlesResponse> errorResponse) {
                // When there is no Volley error, the AdError carries a null message.
                String errorMessage = null;
                if (errorResponse != null && errorResponse.error != null) {
                    errorMessage = errorResponse.error.getMessage();
                    listener.onError(new AdError(errorMessage));
                } else {
                    listener.onError(new AdError(errorMessage));
                }
            }
        });
        // The listener is called later, through the queue's response delivery, and never from
        // within load itself.
        requestQueue.add(articlesRequest);
    }

    public interface OnArticlesLoadedListener {
        void onArticlesLoaded(@NonNull Collection<Article> articles);
        void onError(@NonNull AdError error);
    }
}
