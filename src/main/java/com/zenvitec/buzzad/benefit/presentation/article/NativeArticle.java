/*
 * Wraps a core Article together with its MetaData and a per-instance impression flag. The flag
 * lives on the article object, not on the presenter or view, so an impression is reported at most
 * once per NativeArticle, even if it is shown in several views or gets a new presenter.
 */
package com.zenvitec.buzzad.benefit.presentation.article;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.zenvitec.buzzad.benefit.core.models.Article;
import com.zenvitec.buzzad.benefit.presentation.MetaData;

public class NativeArticle {
    private final Article article;
    private final MetaData metaData;
    /**
     * Starts false and is only ever set to true, by markImpressed. Nothing resets it.
     */
    private boolean impressed = false;

    @VisibleForTesting
    NativeArticle(@NonNull Article article, @NonNull MetaData metaData) {
        this.article = article;
        this.metaData = metaData;
    }

    /**
     * Uses the article's id as the campaign id. For example, article id 42 with unit "u1" gives
     * MetaData(unitId "u1", campaignId 42).
     */
    NativeArticle(@NonNull Article article, @NonNull String unitId) {
        this(article, new MetaData.Builder()
                            .unitId(unitId)
                            .campaignId(article.getId())
                            .build());
    }

    @NonNull
    public Article getArticle() {
        return article;
    }

    @NonNull
    public MetaData getMetaData() {
        return metaData;
    }

    public boolean isImpressed() {
        return impressed;
    }

    /**
     * Package-private, so only code in this package, such as the presenter, can record an
     * impression.
     */
    void markImpressed() {
        this.impressed = true;
    }
}
