/*
 * Gson wrapper whose "data" key holds the coupon list; isEmpty reports whether that list has no
 * entries.
 */
package com.zenvitec.adhours.home.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CouponStorage {

    @Expose
    @SerializedName("data")
    private List<Coupon> coupons = new ArrayList<>();

    public List<Coupon> getCouponList() {
        return coupons;
    }

    public boolean isEmpty() {
        return coupons.isEmpty();
    }
}
