/*
 * Gson model of one store gift item, with each public field mapped from its JSON key, plus a
 * three-argument constructor for building a gift by hand from its ID, affiliate and name. Some
 * getters substitute defaults: empty strings, false for sold_out, and a default image for a blank
 * goods_img. Others return the raw field, which may be null. toBundle copies a subset of the
 * fields into an Android Bundle, mostly under their JSON keys.
 */
package com.zenvitec.adhours.home.store;

import android.os.Bundle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Gift {

    /**
     * Holds the same string as Brand's constant, but the two are separate fields, so changing one
     * does not change the other.
     */
    static final String DEFAULT_IMAGE_URL = "http://img.example/static/cash_icon.png";

    @Expose
    @SerializedName("goods_id")
    public String goodsId;

    @Expose
    @SerializedName("alert")
    public String alert;

    @Expose
    @SerializedName("os")
    public String os;

    @Expose
    @SerializedName("price")
    public String price;

    @Expose
    @SerializedName("desc")
    public String desc;

    @Expose
    @SerializedName("ext_prod_id")
    public String extProdId;

    @Expose
    @SerializedName("affiliate")
    public String affiliate;

    @Expose
    @SerializedName("goods_img")
    public String goodsImg;

    @Expose
    @SerializedName("category")
    public String category;

    @Expose
    @SerializedName("category1")
    public String category1;

    @Expose
    @SerializedName("category2")
    public String category2;

    @Expose
    @SerializedName("end_date_format1")
    public String endDateFormat1;

    @Expose
    @SerializedName("sale_price")
    public String salePrice;

    @Expose
    @SerializedName("goods_nm")
    public String goodsNm;

    @Expose
    @SerializedName("button_name")
    public String buttonName;

    @Expose
    @SerializedName("sale_vat")
    public String saleVat;

    @Expose
    @SerializedName("total_price")
    public String totalPrice;

    @Expose
    @SerializedName("end_date")
    public String endDate;

    @Expose
    @SerializedName("buy_link")
    public String buyLink;

    @Expose
    @SerializedName("limit_date")
    public String limitDate;

    @Expose
    @SerializedName("period_end")
    public String periodEnd;

    /**
     * The field name keeps the JSON key's underscore; getUsageInfo is its accessor.
     */
    @Expose
    @SerializedName("usage_info")
    public String usage_info;

    @Expose
    @SerializedName("extra_param_rule")
    public String extraParamRule;

    @Expose
    @SerializedName("extra_param_message")
    public String extraParamMessage;

    @Expose
    @SerializedName("version")
    public String version;

    @Expose
    @SerializedName("sold_out")
    public Boolean soldOut;

    @Expose
    @SerializedName("extra_param_link")
    public String extraParamLink;

    @Expose
    @SerializedName("extra_param_link_android")
    public String extraParamLinkAndroid;

    public String getGoodsImg() {
        // Both a missing and an empty goods_img fall back to DEFAULT_IMAGE_URL, so this getter
        // always returns a non-empty image URL.
        return (goodsImg != null && !goodsImg.equals("")) ? goodsImg : DEFAULT_IMAGE_URL;
    }

    public String getExtraParamMessage() {
        return extraParamMessage == null ? "" : extraParamMessage;
    }

    public String getExtraParamRule() {
        return extraParamRule == null ? "" : extraParamRule;
    }

    public String getExtraParamLinkAndroid() {
        return extraParamLinkAndroid == null ? "" : extraParamLinkAndroid;
    }

    /**
     * Returns the raw value, so a gift without "version" yields null; the unguarded getters for
     * name, category, ID, dates, description, usage info, affiliate and OS behave the same.
     */
    public String getVersion() {return version;}

    public Boolean isSoldOut() {
        // A missing sold_out counts as not sold out (false).
        return soldOut == null ? false : soldOut;
    }

    public String getGoodsNm() {
        return goodsNm;
    }

    public String getCategory() {
        return category;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getEndDateFormat1() {
        return endDateFormat1;
    }

    public String getButtonName() {
        return buttonName == null ? "" : buttonName;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getAlert() {
        return alert == null ? "" : alert;
    }

    public String getTotalPrice() {
        return totalPrice == null ? "" : totalPrice;
    }

    public String getDesc() {
        return desc;
    }

    public String getUsageInfo() {
        return usage_info;
    }

    public String getBuyLink() {
        return buyLink == null ? "" : buyLink;
    }

    public String getAffiliate() {
        return affiliate;
    }

    public Object getOs() {
        return os;
    }

    public String getExtProdId() {
        return extProdId == null ? "" : extProdId;
    }

    /**
     * Sixteen fields are copied. Price, sale price, VAT, OS, category, category1, category2,
     * version, sold-out state, limit and period dates, and extra_param_link are not included.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Raw getters can put null strings here and for the name, affiliate, dates, description
        // and usage info; Bundle accepts null values.
        bundle.putString("goods_id", getGoodsId());
        bundle.putString("goods_nm", getGoodsNm());
        bundle.putString("goods_img", getGoodsImg());
        bundle.putString("total_price", getTotalPrice());
        bundle.putString("affiliate", getAffiliate());
        bundle.putString("end_date", getEndDate());
        bundle.putString("end_date_format1", getEndDateFormat1());
        bundle.putString("desc", getDesc());
        bundle.putString("usage_info", getUsageInfo());
        bundle.putString("alert", getAlert());
        bundle.putString("ext_prod_id", getExtProdId());
        // The button name goes under "btn_name", not its JSON key "button_name", so readers must
        // use this key.
        bundle.putString("btn_name", getButtonName());
        bundle.putString("buy_link", getBuyLink());
        bundle.putString("extra_param_link_android", getExtraParamLinkAndroid());
        bundle.putString("extra_param_rule", getExtraParamRule());
        bundle.putString("extra_param_message", getExtraParamMessage());
        return bundle;
    }

    /**
     * Only the ID, affiliate and name are set; every other field stays null, so each getter either
     * falls back to its default or returns null.
     */
    public Gift(String goodsId, String affiliate, String goodsNm) {
        this.goodsId = goodsId;
        this.affiliate = affiliate;
        this.goodsNm = goodsNm;
    }
}
