/*
 * Holds string keys for the app's main tabs and for the screens beneath them. Each TAB_X_SUB
 * constant carries in its name the tab it sits under. Screens are chosen by comparing with these
 * values.
 */
package com.zenvitec.adhours.home;

public class Redirect {
    public static final String TAB_HOME = "home";
    public static final String TAB_STORE = "store";
    public static final String TAB_POINT = "point";
    public static final String TAB_PROFILE = "profile";
    public static final String TAB_ACCOUNT = "account";
    public static final String TAB_SETTINGS = "settings";

    public static final String TAB_HOME_SUB_POINT_DETAIL = "point_detail";
    public static final String TAB_POINT_SUB_OFFERWALL_ITEM = "offerwall_item";
    public static final String TAB_SETTINGS_SUB_NOTICE = "notice";
    public static final String TAB_SETTINGS_SUB_EVENT = "event";
    public static final String TAB_SETTINGS_SUB_FAQ = "faq";
    public static final String TAB_SETTINGS_SUB_CS = "cs";
    public static final String TAB_SETTINGS_SUB_TERMS = "terms";
    public static final String TAB_SETTINGS_SUB_PRIVACY_POLICY = "privacy_policy";
    public static final String TAB_SETTINGS_SUB_PASSWORD = "password";
    public static final String TAB_SETTINGS_SUB_DELETE_ACCOUNT = "delete_account";
    public static final String TAB_SETTINGS_SUB_OSS_LICENSE = "oss_license";
    public static final String TAB_ACCOUNT_SUB_COUPONS = "coupons";
}
