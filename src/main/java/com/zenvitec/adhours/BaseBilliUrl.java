/*
 * Holds the server's base address, taken from the build configuration, and the relative endpoint
 * paths grouped by feature area as string constants. The class has no methods or state, so the
 * only rule it keeps is that each path joins to BASE_URL as written.
 */
package com.zenvitec.adhours;

public class BaseBilliUrl {

    /**
     * Set per build through BuildConfig. In the shown build it is SERVER_URL, not the dev or
     * staging address, and it has no trailing slash, so each path below starts with '/'.
     */
    public static final String BASE_URL = BuildConfig.SERVER_URL;

    // User
    public static final String USER_SIGNUP_TESTUSER = "/user/signup/testuser/"; // 테스트 계정 회원가입
    public static final String USER_LOGIN = "/user/login/";

    public static final String USER_VALIDATE_EMAIL_PASSWORD = "/user/validate_email/";
    public static final String USER_VALIDATE = "/user/validate/";
    public static final String USER_LOGIN_VALIDATE = "/user/login_validate/";
    /**
     * The signup endpoint carries its version in the path, so moving to another version means
     * changing this string.
     */
    public static final String USER_SIGNUP = "/user/signup/v2/";
    public static final String USER_PROFILE_CHANGE = "/user/profile_change/";
    public static final String USER_PASSWORD_FIND_MY = "/user/password/find/my/";
    public static final String USER_PASSWORD_CHANGE = "/user/password/change/";
    public static final String USER_PASSWORD_FIND = "/user/password/find/";
    public static final String USER_INFO = "/user/info/";
    public static final String USER_UPDATE_DEVICE = "/user/update_device/";
    public static final String USER_DELETE = "/user/delete/";
    // SMS
    public static final String SMS_AUTH_SEND = "/sms_auth/send/";
    public static final String SMS_AUTH_AUTH = "/sms_auth/auth/";

    // Weather
    public static final String WEATHER_ALL = "/weather/all/";
    public static final String WEATHER_LIVE = "/weather/live/";

    // Support
    public static final String SUPPORT_CONTACT = "/customer/";
    /**
     * This path already carries a query string, so any extra parameter added to it has to start
     * with '&' rather than '?'.
     */
    public static final String SUPPORT_MOBILE_FAQ = "/support/mobile/qna/?v=2";
    public static final String SUPPORT_MOBILE_TERMS = "/support/mobile/terms/";
    public static final String SUPPORT_MOBILE_PRIVACY = "/support/mobile/privacy/";
    public static final String SUPPORT_MOBILE_NOTICE = "/support/mobile/notice/";
    public static final String SUPPORT_EVENTS = "/support/events/";
    public static final String SUPPORT_EVENTS_NEW = "/support/events/new/";
    public static final String SUPPORT_APP_CONFIG = "/support/app_config/";
    public static final String SUPPORT_LOCKSCREEN_CONFIG = "/support/lockscreen_config/";
    public static final String SUPPORT_APP_REVIEW_DIALOG = "/support/app_review_dialog/";
    public static final String SUPPORT_INIT_DATA = "/support/app_init_data/";

    // Logging
    public static final String TRACKING_EVENT = "/tracking/event/";
    public static final String CPI_LIST = "/cpi/list/";
    public static final String CPI_LIST_ALLOW = "/cpi/list/allow/";
    public static final String CPI_INSTALL = "/cpi/install/";


    // Store
    public static final String STORE_CATEGORY_BRAND_LIST = "/store/category/";
    public static final String STORE_BRAND_PRODUCT_LIST = "/store/brand/";
    /**
     * The request and storage paths sit under '/store/old/', while the other coupon paths sit
     * under '/store/coupon/'.
     */
    public static final String STORE_COUPON_REQUEST = "/store/old/send/";
    public static final String STORE_COUPON_SHARE = "/store/coupon/share";
    public static final String STORE_COUPON_STORAGE = "/store/old/storage/";
    public static final String STORE_COUPON_CHECK_UPDATED = "/store/coupon/check_updated/";


    // Reward
    public static final String REWARD_HISTORY = "/reward/history/v2/";
    public static final String REWARD_SHOW = "/reward/show/";
    public static final String REWARD_SHOW_INVITE_CONTENTS = "/reward/show/invite/contents/";

    // Game
    public static final String GAME_ACTIVITY = "/game/activity/";
    public static final String GAME_SCORE = "/game/score/";

    /**
     * Grouped under the user paths on the server even though it is declared on its own here.
     */
    public static final String PING = "/user/ping/";
}
