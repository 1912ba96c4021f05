package com.zenvitec.buzzad.benefit.core.article;

import com.zenvitec.buzzad.benefit.core.models.Article;
import com.google.gson.annotations.SerializedName;

import java.util.Collection;

/**
 * Articles response.
 *
 * <p>Model class to convert json data received from server to java object</p>
 */
public class ArticlesResponse {
    /**
     * Gson leaves this null when "result" is absent, and deliverResponse reports that as a
     * failure.
     */
    @SerializedName("result")
    Result result;

    public static class Result {
        @SerializedName("articles")
        Collection<Article> articles;
    }
}
