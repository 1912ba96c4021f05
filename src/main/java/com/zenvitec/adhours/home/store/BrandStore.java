package com.zenvitec.adhours.home.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BrandStore {

    @Expose
    @SerializedName("data")
    public List<Gift> giftList = new ArrayList<>();

    @Expose
    @SerializedName("html_terms")
    public String htmlTerms;

    @Expose
    @SerializedName("copyright")
    public CopyRight copyright;

    public List<Gift> getGiftList() {
        // If "data" is absent, the initializer's empty list survives; this check also covers a
        // JSON null, so callers never get null.
        if (giftList == null) {
            giftList = new ArrayList<>();
        }
        return giftList;
    }

    public CopyRight getCopyright() {
        return copyright;
    }

    public String getHtmlTerms() {
        // Both null and "" come back as null, so callers need only a null check.
        if (htmlTerms == null || htmlTerms.length() == 0) {
            return null;
        }
        return htmlTerms;
    }
}
