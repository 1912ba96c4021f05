/*
 * Holds a category ID, category reference, brand name and image URL, all set once in the
 * constructor. getBrandImageUrl substitutes the shared default image when the stored URL is empty.
 */
package com.zenvitec.adhours.home.store;

public class Brand {

    static final String DEFAULT_IMAGE_URL = "http://img.example/static/cash_icon.png";

    String categoryId;
    String categoryRef;
    String brandName;
    String brandImageUrl;

    public Brand(String categoryId, String categoryRef, String brandName, String brandImageUrl) {
        this.categoryId = categoryId;
        this.categoryRef = categoryRef;
        this.brandName = brandName;
        this.brandImageUrl = brandImageUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }
    public String getCategoryRef() {
        return categoryRef;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBrandImageUrl() {
        // An empty string falls back to DEFAULT_IMAGE_URL, and any non-empty value is returned
        // unchanged.
        return brandImageUrl.length() > 0 ? brandImageUrl : DEFAULT_IMAGE_URL;
    }
}
