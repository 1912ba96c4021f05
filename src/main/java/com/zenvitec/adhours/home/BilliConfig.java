/*
 * Keeps server-sent configuration in memory, filled by two parsers: updateAppConfig reads the app
 * config and updateLockscreenConfig reads the lock-screen config. Both may set offerwallOrder, so
 * whichever runs last wins. Fields keep their starting defaults until a parse replaces them. The
 * offerwall new-icon timestamp is not held in a field but written to the app's preferences.
 * requestInterval and lastLockscreenConfigRequestTime are only stored here; no code in this class
 * compares them.
 */
package com.zenvitec.adhours.home;

import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.home.benefit.InterstitialConfig;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Center of Server API Config Caching
 */
public class BilliConfig {
    public static final String FLAVOR_KOREA = "kr";
    public static final String FLAVOR_GLOBAL = "zz";
    public static final String FLAVOR_JAPAN = "jp";
    public static final String FLAVOR_TAIWAN = "tw";

    BilliApp app;
    int inviteReward = 0;
    JSONObject bannerJson;
    boolean storeBrandList = false;
    boolean configLoaded = false;
    boolean initCouponList = false;
    String inviteAppList = "";
    String inviteEventContent = "";
    String settingsGuideUrl = "";
    String rewardListForReviewDialog = "";
    boolean showTrialSignupButton = true;
    String trialSignupExtraMessage = "";
    private InterstitialConfig interstitialConfig;
    String offerwallOrder = "";

    boolean arcadeShortcutEnabled = false;
    /**
     * Starts at 21600, but updateLockscreenConfig sets it to 0 when the key is absent.
     */
    int requestInterval = 21600;
    int lastLockscreenConfigRequestTime = 0;

    public BilliConfig(BilliApp app) {
        this.app = app;
    }

    /**
     * parse and update config data
     */
    public void updateAppConfig(JSONObject jsonObject) throws JSONException {
        // invite_reward is required: getInt throws JSONException when it is missing or not
        // numeric, and nothing after it is updated.
        setInviteReward(jsonObject.getInt("invite_reward"));
        // isNull is true for a missing key or a JSON null, so in both cases the earlier order is
        // kept.
        if (!jsonObject.isNull("offerwall_order")) {
            setOfferwallOrder(jsonObject.getString("offerwall_order"));
        }
        // Each opt call falls back to its default when the key is absent, so an omitted key resets
        // the field, unlike offerwall_order.
        setStoreBrandList(jsonObject.optBoolean("store_brand_list", false));
        setInviteAppList(jsonObject.optString("invite_app_list", ""));
        setInviteEventContent(jsonObject.optString("invite_event_content", ""));

        // has() is also true for a JSON null value, and getJSONObject then throws; an absent key
        // clears the banner to null.
        if (jsonObject.has("banner")) {
            setBannerJson(jsonObject.getJSONObject("banner"));
        } else {
            setBannerJson(null);
        }
        setSettingsGuideUrl(jsonObject.optString("settings_guide_url", ""));
        setRewardListForReviewDialog(jsonObject.optString("reward_list", ""));
        setShowTrialSignupButton(jsonObject.optBoolean("show_trial_signup_button", true));
        setTrialSignupExtraMessage(jsonObject.optString("trial_signup_extra_msg", ""));

        // Replaced only when the key holds an object; otherwise the earlier value stays, which is
        // null before the first success. Gson maps the object's fields onto InterstitialConfig.
        if (jsonObject.optJSONObject("interstitial_config") != null) {
            interstitialConfig = new Gson().fromJson(jsonObject.optJSONObject("interstitial_config").toString(), InterstitialConfig.class);
        }
    }

    public JSONObject getBannerJson() {
        return bannerJson;
    }

    public void setBannerJson(JSONObject bannerJson) {
        this.bannerJson = bannerJson;
    }

    public int getInviteReward() {
        return inviteReward;
    }

    public void setInviteReward(int inviteReward) {
        this.inviteReward = inviteReward;
    }

    public String getOfferwallOrder() {
        return offerwallOrder;
    }

    public void setOfferwallOrder(String offerwallOrder) {
        this.offerwallOrder = offerwallOrder;
    }

    public boolean isStoreBrandList() {
        return storeBrandList;
    }

    public void setStoreBrandList(boolean storeBrandList) {
        this.storeBrandList = storeBrandList;
    }

    public String getInviteAppList() {
        return inviteAppList;
    }

    public void setInviteAppList(String inviteAppList) {
        this.inviteAppList = inviteAppList;
    }

    public String getInviteEventContent() {
        return inviteEventContent;
    }

    public void setInviteEventContent(String inviteEventContent) {
        this.inviteEventContent = inviteEventContent;
    }

    public boolean isInitCouponList() {
        return initCouponList;
    }

    public void setInitCouponList(boolean initCouponList) {
        this.initCouponList = initCouponList;
    }

    public String getSettingsGuideUrl() {
        return settingsGuideUrl;
    }

    public void setSettingsGuideUrl(String settingsGuideUrl) {
        this.settingsGuideUrl = settingsGuideUrl;
    }

    public String getRewardListForReviewDialog() {
        return rewardListForReviewDialog;
    }

    public void setRewardListForReviewDialog(String rewardListForReviewDialog) {
        this.rewardListForReviewDialog = rewardListForReviewDialog;
    }

    public boolean isShowTrialSignupButton() {
        return showTrialSignupButton;
    }

    public void setShowTrialSignupButton(boolean showTrialSignupButton) {
        this.showTrialSignupButton = showTrialSignupButton;
    }

    public String getTrialSignupExtraMessage() {
        return trialSignupExtraMessage;
    }

    public void setTrialSignupExtraMessage(String trialSignupExtraMessage) {
        this.trialSignupExtraMessage = trialSignupExtraMessage;
    }

    public InterstitialConfig getInterstitialConfig() {
        return interstitialConfig;
    }

    public void updateLockscreenConfig(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("offerwall_order")) {
            setOfferwallOrder(jsonObject.getString("offerwall_order"));
        }
        // Defaults to false when the key is absent.
        setArcadeShortcutEnabled(jsonObject.optBoolean("arcade_shortcut_enabled"));
        // The default here is 0, not the field's starting 21600.
        setRequestInterval(jsonObject.optInt("request_interval", 0));
        // Passed straight on; the preference logic is in setOfferWallNewIconEnableDueTimeStamp.
        setOfferWallNewIconEnableDueTimeStamp(jsonObject.optInt("offerwall_new_icon_enable_due_timestamp", 0));
    }

    /**
     * Example: with 100 stored, 200 turns the show flag on and stores 200. With 50, the flag is
     * left as it is, but 50 is still stored, so the stored value can go down.
     */
    public void setOfferWallNewIconEnableDueTimeStamp(int timeStamp){
        // if new timestamp is bigger than stored before, reset shown time
        if( app.getPreference().getOfferWallNewIconEnableDueTimeStamp() < timeStamp)
        {
            app.getPreference().setCanShowOfferWallNewIcon(true);
        }
        // only update icon enabled timestamp
        app.getPreference().setOfferWallNewIconEnableDueTimeStamp(timeStamp);
    }

    public boolean isArcadeShortcutEnabled() {
        return arcadeShortcutEnabled;
    }

    public void setArcadeShortcutEnabled(boolean arcadeShortcutEnabled) {
        this.arcadeShortcutEnabled = arcadeShortcutEnabled;
    }

    public int getRequestInterval() {
        return requestInterval;
    }

    public void setRequestInterval(int requestInterval) {
        this.requestInterval = requestInterval;
    }

    public int getLastLockscreenConfigRequestTime() {
        return lastLockscreenConfigRequestTime;
    }

    /**
     * Only stored; any caller compares it with requestInterval.
     */
    public void setLastLockscreenConfigRequestTime(int lastLockscreenConfigRequestTime) {
        this.lastLockscreenConfigRequestTime = lastLockscreenConfigRequestTime;
    }
}
