package com.zenvitec.buzzscreen.sdk.feed.network.protocols;

import com.zenvitec.buzzscreen.sdk.feed.model.object.ContentCategory;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Result of GET /v3/content/categories.
 */
public class GetContentCategoriesResponse {
    @SerializedName("categories")
    private ArrayList<ContentCategory> categories;

    public ArrayList<ContentCategory> getCategories() {
        return categories;
    }
}
