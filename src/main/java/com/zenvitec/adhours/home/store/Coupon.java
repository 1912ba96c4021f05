/*
 * Gson model of an issued coupon, with each field mapped from its snake_case JSON key. The getters
 * replace missing values with defaults: empty strings, 0 for the cost, false for the barcode flag
 * and true for has_detail, so callers and toBundle never see null. toBundle copies those defaulted
 * values into an Android Bundle under keys equal to the JSON keys.
 */
package com.zenvitec.adhours.home.store;

import android.os.Bundle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The fields are private and are filled by Gson, with no setters, so the getters are the only way
 * values leave the object.
 */
public class Coupon {

    @Expose
    @SerializedName("use_info")
    private String useInfo;

    @Expose
    @SerializedName("barcode_enabled")
    private Boolean barcodeEnabled;

    @Expose
    @SerializedName("html_coupon")
    private String htmlCoupon;

    @Expose
    @SerializedName("prod_cost")
    private Integer prodCost;

    @Expose
    @SerializedName("sub_pin_number")
    private String subPinNumber;

    @Expose
    @SerializedName("coupon_logo")
    private String couponLogo;

    @Expose
    @SerializedName("comp_logo")
    private String compLogo;

    @Expose
    @SerializedName("prod_img")
    private String prodImg;

    @Expose
    @SerializedName("comp_name")
    private String compName;

    @Expose
    @SerializedName("pin_number")
    private String pinNumber;

    @Expose
    @SerializedName("contact")
    private String contact;

    @Expose
    @SerializedName("valid_date")
    private String validDate;

    @Expose
    @SerializedName("issued_date")
    private String issuedDate;

    @Expose
    @SerializedName("prod_name")
    private String prodName;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("has_detail")
    private Boolean hasDetail;

    @Expose
    @SerializedName("alert_message")
    private String alertMessage;

    public String getUseInfo() {
        return useInfo == null ? "" : useInfo;
    }

    public Boolean isBarcodeEnabled() {
        return barcodeEnabled == null ? false : barcodeEnabled;
    }

    public String getHtmlCoupon() {
        return htmlCoupon == null ? "" : htmlCoupon;
    }

    public Integer getProdCost() {
        return prodCost == null ? 0 : prodCost;
    }

    public String getSubPinNumber() {
        return subPinNumber == null ? "" : subPinNumber;
    }

    public String getCouponLogo() {
        return couponLogo == null ? "" : couponLogo;
    }

    public String getCompLogo() {
        return compLogo == null ? "" : compLogo;
    }

    public String getProdImg() {
        return prodImg == null ? "" : prodImg;
    }

    public String getCompName() {
        return compName == null ? "" : compName;
    }

    public String getPinNumber() {
        return pinNumber == null ? "" : pinNumber;
    }

    public String getContact() {
        return contact == null ? "" : contact;
    }

    public String getValidDate() {
        return validDate == null ? "" : validDate;
    }

    public String getProdName() {
        return prodName == null ? "" : prodName;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public Boolean getHasDetail() {
        // Unlike the barcode flag, a missing has_detail counts as true, so a coupon is treated as
        // having details unless the server sends false.
        return hasDetail == null ? true : hasDetail;
    }

    public String getAlertMessage() {
        return alertMessage == null ? "" : alertMessage;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Every value is read through its getter, so absent JSON fields arrive as defaults such as
        // "" or "0" rather than null.
        bundle.putString("prod_name", getProdName());
        bundle.putString("prod_img", getProdImg());
        // The cost is stored as a string, so a missing prod_cost becomes "0"; getProdCost never
        // returns null, so toString cannot fail here.
        bundle.putString("prod_cost", getProdCost().toString());
        bundle.putString("comp_name", getCompName());
        bundle.putString("valid_date", getValidDate());
        bundle.putString("pin_number", getPinNumber());
        bundle.putString("use_info", getUseInfo());
        bundle.putString("contact", getContact());
        bundle.putString("sub_pin_number", getSubPinNumber());
        bundle.putString("coupon_logo", getCouponLogo());
        bundle.putString("comp_logo", getCompLogo());
        // The barcode flag is stored as the string "1" or "0" rather than a boolean, so readers
        // must compare strings.
        bundle.putString("barcode_enabled", isBarcodeEnabled()?"1":"0");
        bundle.putString("html_coupon", getHtmlCoupon());
        bundle.putString("status", getStatus());
        // has_detail is the only entry put as a boolean and must be read back with getBoolean.
        bundle.putBoolean("has_detail", getHasDetail());
        bundle.putString("alert_message", getAlertMessage());
        return bundle;
    }
}
