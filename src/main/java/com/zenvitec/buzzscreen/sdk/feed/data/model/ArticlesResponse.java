/*
 * Gson target for an articles reply body, with the "articles" array parsed into Campaign objects
 * and the "query_key" string.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ArticlesResponse {
    @SerializedName("articles")
    private ArrayList<Campaign> articles;
    @SerializedName("query_key")
    private String queryKey;

    /**
     * Hands out the stored list itself, so a caller's changes show up in this object.
     */
    public ArrayList<Campaign> getArticles() {
        return articles;
    }

    public String getQueryKey() {
        return queryKey;
    }
}
