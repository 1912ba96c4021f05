/*
 * Keeps the app's persistent settings and account state in the "BilliPrefs" file through the
 * Preferences helper, with a typed getter and setter per key. Each getter carries its own default
 * for a key never written. The constructor moves the facebook_id keys into the generic social
 * login keys before any other call. Some readers change state as they read: the one-shot flags
 * return true once and then store false, getGudid creates and stores an ID on first use, and
 * isGetFCMTokenSuccess moves the getGCMTokenSuccess value. clearUserInfo removes the account keys,
 * while clear wipes the whole file.
 */
package com.zenvitec.adhours.manager;

import android.content.Context;

import com.zenvitec.adhours.util.Preferences;
import com.zenvitec.adhours.util.TimeUtil;

import java.util.UUID;

public class BilliPreference {
    /**
     * Every accessor goes through this one store. Keys are plain strings, so any two methods using
     * the same key read and write the same value.
     */
    private Preferences preferences;

    public static final String SHARED_PREF_NAME = "BilliPrefs";

    public BilliPreference(Context context) {
        preferences = new Preferences(context, SHARED_PREF_NAME, false);

        // Move facebook id to social login id
        String facebook_id = preferences.getPreferencesString("facebook_id");
        // Copies facebook_id to social_login_id with type "facebook" and moves the access token to
        // social_login_token. Removing the old keys afterward stops the copy from repeating on
        // each construction and overwriting a social login saved later.
        if (facebook_id != null) {
            saveSocialLoginId(facebook_id);
            saveSocialLoginType("facebook");
            String facebook_access_token = preferences.getPreferencesString("facebook_access_token");
            preferences.setPreferences("social_login_token", facebook_access_token);
            preferences.removePreferences("facebook_id");
            preferences.removePreferences("facebook_access_token");
        }
    }

    /**
     * getSharedPrefVersion reads 0 until setSharedPrefVersion writes a value, so a file that never
     * had the version written reads below this value.
     */
    public static final int SHARED_PREF_VERSION = 1;

    public int getSharedPrefVersion() {
        return preferences.getPreferencesInteger("shared_preference_version", 0);
    }
    public void setSharedPrefVersion(int version) {
        preferences.setPreferences("shared_preference_version", version);
    }

    public void saveNickname(String nickname) {
        preferences.setPreferences("nickname", nickname);
    }

    public String getNickname() {
        return preferences.getPreferencesString("nickname");
    }

    public void removePassword() {
        preferences.removePreferences("password");
    }

    public String getPassword() {
        return preferences.getPreferencesString("password");
    }

    public void saveUserId(String id) {
        preferences.setPreferences("userId", id);
    }

    public String getUserId() {
        return preferences.getPreferencesString("userId");
    }

    public void saveEmail(String email) {
        preferences.setPreferences("email", email);
    }

    public String getEmail() {
        return preferences.getPreferencesString("email");
    }

    /**
     * Removes every key, including device-level ones such as gudid and advertising_id that
     * clearUserInfo keeps.
     */
    public void clear() {
        preferences.clearPreferences();
    }


    /**
     * Removes the account and profile keys, the login token state and the coupon status. It keeps
     * interests, geo location, advertising ID, push token, gudid, the one-shot flags, and the
     * onboarding and tutorial flags. A key added for a new account field must also be listed here
     * to be removed with the rest.
     */
    public void clearUserInfo() {
        preferences.removePreferences("nickname");
        preferences.removePreferences("password");
        preferences.removePreferences("userId");
        preferences.removePreferences("email");
        preferences.removePreferences("age");
        preferences.removePreferences("sex");
        preferences.removePreferences("relationship");
        preferences.removePreferences("address");
        preferences.removePreferences("test_user");
        preferences.removePreferences("social_login_id");
        preferences.removePreferences("social_login_token");
        preferences.removePreferences("social_login_type");
        preferences.removePreferences("recommender_code");
        preferences.removePreferences("login_token");
        preferences.removePreferences("login_token_invalid");
        preferences.removePreferences("invalid_message");
        preferences.removePreferences("coupon_status");
    }

    public void saveAge(String age) {
        preferences.setPreferences("age", age);
    }

    public String getAge() {
        // Age, sex and address default to "", while nickname, relationship, email and the social
        // login getters use the one-argument read. What that read returns for a missing key is set
        // by Preferences, so callers face two kinds of default.
        return preferences.getPreferencesString("age", "");
    }

    public void saveSex(String sex) {
        preferences.setPreferences("sex", sex);
    }

    public String getSex() {
        return preferences.getPreferencesString("sex", "");
    }

    public void saveRelationship(String relationship) {
        preferences.setPreferences("relationship", relationship);
    }

    public String getRelationship() {
        return preferences.getPreferencesString("relationship");
    }

    public void saveAddress(String address) {
        preferences.setPreferences("address", address);
    }

    public String getAddress() {
        return preferences.getPreferencesString("address", "");
    }

    public void saveInterests(String interests) {
        preferences.setPreferences("interests", interests);
    }

    /**
     * Returns "00" when the stored value is missing (read as "") or only whitespace. Otherwise it
     * returns the stored string untrimmed; for example, " 12" comes back as " 12".
     */
    public String getInterests() {
        String interests_prefs = preferences.getPreferencesString("interests", "");
        if (interests_prefs.trim().length() == 0) {
            return "00";
        } else {
            return preferences.getPreferencesString("interests");
        }
    }

    public void saveVersion(int version) {
        preferences.setPreferences("version", version);
    }

    public int getVersion() {
        return preferences.getPreferencesInteger("version", 0);
    }

    public void enableNotification(boolean enable) {
        preferences.setPreferences("notification_reward", enable);
    }

    /**
     * Notifications, card view, location, lock, both shortcut switches and the lock guides all
     * default to enabled, so they count as on until false is stored.
     */
    public boolean isEnableNotification() {
        return preferences.getPreferencesBoolean("notification_reward", true);
    }

    public boolean isEnableCardView() {
        return preferences.getPreferencesBoolean("cardview_enable", true);
    }

    public void enableLocation(boolean enable) {
        preferences.setPreferences("location_enable", enable);
    }

    public boolean isEnableLocation() {
        return preferences.getPreferencesBoolean("location_enable", true);
    }

    public void savePushtoken(String pushtoken) {
        preferences.setPreferences("pushtoken", pushtoken);
    }

    public String getPushtoken() {
        return preferences.getPreferencesString("pushtoken", "");
    }

    public void saveNeverOpenedNoticeId(int id) {
        preferences.setPreferences("never_opened_notice_id", id);
    }

    public int getNeverOpenedNoticeId() {
        // -1 is returned when no notice ID has been saved.
        return preferences.getPreferencesInteger("never_opened_notice_id", -1);
    }

    public void setCpaParticipatedCount(int count) {
        preferences.setPreferences("action_participated_count", count);
    }

    public int getCpaParticipatedCount() {
        return preferences.getPreferencesInteger("action_participated_count", 0);
    }

    public void setStorePurchaseCount(int count) {
        preferences.setPreferences("store_purchase_count", count);
    }

    public int getStorePurchaseCount() {
        return preferences.getPreferencesInteger("store_purchase_count", 0);
    }

    public void setAdvertisingID(String id) {
        preferences.setPreferences("advertising_id", id);
    }

    public String getAdvertisingID() {
        // Defaults to "", which AdidLoader.load treats as no stored ID, so it fetches again.
        return preferences.getPreferencesString("advertising_id", "");
    }

    public void setIsLimitAdTrackingEnabled(boolean enable) {
        preferences.setPreferences("limit_ad_tracking_enabled", enable);
    }

    public boolean getIsLimitAdTrackingEnabled() {
        // Stays false until AdidLoader stores the flag taken from the advertising ID info.
        return preferences.getPreferencesBoolean("limit_ad_tracking_enabled", false);
    }

    /**
     * Advances the step by one from the default 1, with no upper bound. Only the move from 3 to 4
     * stamps onboarding_complete_time: 1 to 2 and 2 to 3 record nothing, 3 to 4 records the time,
     * and 4 to 5 neither stamps again nor stops counting.
     */
    public void setOnboardingToNextStep() {
        int step = getOnboardingStep();
        if (step == 3) {
            setOnBoardingCompleteTime(TimeUtil.getCurrentTimestamp());
        }
        preferences.setPreferences("onboarding_step", step + 1);
    }

    public int getOnboardingStep() {
        return preferences.getPreferencesInteger("onboarding_step", 1);
    }

    public boolean isRollingCompleted() {
        return preferences.getPreferencesBoolean("rolling_completed", false);
    }

    public void setIsRollingCompleted(boolean flag) {
        preferences.setPreferences("rolling_completed", flag);
    }

    public boolean isLandingCompleted() {
        return preferences.getPreferencesBoolean("landing_completed", false);
    }

    public void setIsLandingCompleted(boolean flag) {
        preferences.setPreferences("landing_completed", flag);
    }

    public boolean isUnlockCompleted() {
        return preferences.getPreferencesBoolean("unlock_completed", false);
    }

    public void setIsUnlockCompleted(boolean flag) {
        preferences.setPreferences("unlock_completed", flag);
    }

    public boolean isAllTutorialCompleted() {
        return preferences.getPreferencesBoolean("all_tutorial_completed", false);
    }

    public void setIsAllTutorialCompleted(boolean flag) {
        preferences.setPreferences("all_tutorial_completed", flag);
    }

    /**
     * Stored as an int, normally from TimeUtil.getCurrentTimestamp; the getter returns 0 when it
     * was never set.
     */
    public void setOnBoardingCompleteTime(int timestamp) {
        preferences.setPreferences("onboarding_complete_time", timestamp);
    }
    public int getOnBoardingCompleteTime() {
        return preferences.getPreferencesInteger("onboarding_complete_time", 0);
    }

    public boolean isShowLockGuide3() {
        return preferences.getPreferencesBoolean("show_lock_guide_3", true);
    }

    public void saveShowLockGuideShortcut(boolean isVisited) {
        preferences.setPreferences("show_lock_guide_shortcut", isVisited);
    }

    public boolean isShowLockGuideShortcut() {
        return preferences.getPreferencesBoolean("show_lock_guide_shortcut", true);
    }

    /**
     * Read-then-clear: returns true on the first call while the key is unset, then stores false,
     * so every later call returns false. The flag is used up even if the caller ignores the
     * result.
     */
    public boolean firstRun() {
        boolean isFirstRun = preferences.getPreferencesBoolean("first_run", true);
        preferences.setPreferences("first_run", false);
        return isFirstRun;
    }

    /**
     * Same one-shot pattern as firstRun, with a separate key per step, so step 1 and step 2 are
     * used up independently.
     */
    public boolean signupStep1() {
        boolean isStep1 = preferences.getPreferencesBoolean("signup_step1", true);
        preferences.setPreferences("signup_step1", false);
        return isStep1;
    }

    public boolean signupStep2() {
        boolean isStep2 = preferences.getPreferencesBoolean("signup_step2", true);
        preferences.setPreferences("signup_step2", false);
        return isStep2;
    }

    /**
     * The given id itself is the key, so each distinct id gets its own one-shot flag. clear
     * removes these keys, but clearUserInfo does not, because they are not in its fixed list.
     */
    public boolean signupStep2SocialLogin(String id) {
        boolean isStep2 = preferences.getPreferencesBoolean(id, true);
        preferences.setPreferences(id, false);
        return isStep2;
    }

    public boolean isTestUser() {
        return preferences.getPreferencesBoolean("test_user", false);
    }

    public void enableTestUser(boolean enable) {
        preferences.setPreferences("test_user", enable);
    }

    /**
     * Also written by the constructor when moving a stored facebook_id.
     */
    public void saveSocialLoginId(String social_login_id) {
        preferences.setPreferences("social_login_id", social_login_id);
    }

    public String getSocialLoginId() {
        return preferences.getPreferencesString("social_login_id");
    }

    public void removeSocialLoginToken() {
        preferences.removePreferences("social_login_token");
    }

    /**
     * BilliClient.addLoginParams checks this token first; when it is not null, the social login
     * fields are sent instead of username and password.
     */
    public String getSocialLoginToken() {
        return preferences.getPreferencesString("social_login_token");
    }

    public void saveSocialLoginType(String type) {
        preferences.setPreferences("social_login_type", type);
    }

    public String getSocialLoginType() {
        return preferences.getPreferencesString("social_login_type");
    }

    public void saveGeoLat(String lat) {
        preferences.setPreferences("geo_lat", lat);
    }

    public String getGeoLat() {
        return preferences.getPreferencesString("geo_lat");
    }

    public void saveGeoLon(String lon) {
        preferences.setPreferences("geo_lon", lon);
    }

    public String getGeoLon() {
        return preferences.getPreferencesString("geo_lon");
    }

    public void saveInstallReferrer(String referrer) {
        preferences.setPreferences("install_referrer", referrer);
    }

    public String getInstallReferrer() {
        return preferences.getPreferencesString("install_referrer", "");
    }

    public void saveFirstAllocation(boolean isFirstAlloc) {
        preferences.setPreferences("first_allocation", isFirstAlloc);
    }

    public boolean isFirstAllocation() {
        return preferences.getPreferencesBoolean("first_allocation", false);
    }

    public void saveTestSignupReferrer(String referrer) {
        preferences.setPreferences("test_signup_referrer", referrer);
    }

    public String getTestSignupReferrer() {
        return preferences.getPreferencesString("test_signup_referrer", "");
    }

    public void saveShortcuts(String strShortcuts) {
        preferences.setPreferences("shortcuts", strShortcuts);
    }

    public String getShortcuts() {
        return preferences.getPreferencesString("shortcuts", "");
    }

    public boolean isEnableShortcuts() {
        return preferences.getPreferencesBoolean("enable_shortcuts", true);
    }

    public void enableShortcuts(boolean isChecked){
        preferences.setPreferences("enable_shortcuts", isChecked);
    }

    public boolean isEnableArcadeShortcut() {
        return preferences.getPreferencesBoolean("enable_arcade_shortcut", true);
    }

    public void enableArcadeShortcut(boolean isChecked){
        preferences.setPreferences("enable_arcade_shortcut", isChecked);
    }

    public boolean isRecommended() {
        return preferences.getPreferencesBoolean("is_recommended", false);
    }

    public void setRecommended(boolean recommended) {
        preferences.setPreferences("is_recommended", recommended);
    }

    public boolean isAbusing() {
        return preferences.getPreferencesBoolean("is_abusing", false);
    }

    public void setAbusing(boolean abusing) {
        preferences.setPreferences("is_abusing", abusing);
    }

    public boolean canAutoIdCheck() {
        return preferences.getPreferencesBoolean("auto_id_check", true);
    }

    public void setAutoIdCheck(boolean flag) {
        preferences.setPreferences("auto_id_check", flag);
    }

    public void setEventLastViewTime(int timestamp) {
        preferences.setPreferences("event_last_view_time", timestamp);
    }

    public int getEventLastViewTime() {
        return preferences.getPreferencesInteger("event_last_view_time", 0);
    }

    public void setCouponStatus(String couponStatus) {
        preferences.setPreferences("coupon_status", couponStatus);
    }

    public String getCouponStatus(){
       return preferences.getPreferencesString("coupon_status");
    }

    /**
     * Creates a random UUID on the first call that finds an empty value and saves it. Later calls
     * return the same value until clear removes it; clearUserInfo keeps it.
     */
    public String getGudid() {
        String gudid = preferences.getPreferencesString("gudid", "");
        if(gudid.equals("")){ // create gudid
            gudid = UUID.randomUUID().toString();
            preferences.setPreferences("gudid", gudid);
        }
        return gudid;
    }

    /**
     * When getGCMTokenSuccess holds true, it is copied to getFCMTokenSuccess and removed before
     * the new key is read. The returned value therefore already reflects the copied flag.
     */
    public boolean isGetFCMTokenSuccess() {
        if(preferences.getPreferencesBoolean("getGCMTokenSuccess", false)){
            setGetFCMTokenSuccess(true);
            preferences.removePreferences("getGCMTokenSuccess");
        }
        return preferences.getPreferencesBoolean("getFCMTokenSuccess", false);
    }

    public void setGetFCMTokenSuccess(boolean isSuccess) {
        preferences.setPreferences("getFCMTokenSuccess", isSuccess);
    }

    public boolean isSentTokentoServer() {
        return preferences.getPreferencesBoolean("sentTokenToServer", false);
    }

    public void setSentTokentoServer(boolean isSent) {
        preferences.setPreferences("sentTokenToServer", isSent);
    }

    public String getRecommenderCode() {
        return preferences.getPreferencesString("recommender_code", "");
    }

    public void setRecommenderCode(String recommenderCode) {
        preferences.setPreferences("recommender_code", recommenderCode);
    }

    public String getTrackingEventQueue() {
        // Unlike most string getters here, the default is null, so callers must check for null
        // rather than for an empty string.
        return preferences.getPreferencesString("trackingEventQueue", null);
    }

    public void saveTrackingEventQueue(String trackingEventQueue) {
        preferences.setPreferences("trackingEventQueue", trackingEventQueue);
    }

    /**
     * Saving a token also clears the invalid flag and its message, so a newly saved token never
     * starts out marked invalid.
     */
    public void saveLoginToken(String token) {
        preferences.setPreferences("login_token", token);
        setLoginTokenInvalid(false);
    }

    /**
     * Null when no token is stored. BilliClient uses this to decide whether to send stored
     * credentials and whether to add the X-LOGIN-TOKEN header.
     */
    public String getLoginToken() {
        return preferences.getPreferencesString("login_token", null);
    }

    /**
     * Clearing the flag writes null into invalid_message before the flag itself is stored. Setting
     * it true leaves the message as whatever saveInvalidTokenMessage last stored.
     */
    public void setLoginTokenInvalid(boolean invalid) {
        if (!invalid) {
            saveInvalidTokenMessage(null);
        }
        preferences.setPreferences("login_token_invalid", invalid);
    }

    public boolean isLoginTokenInvalid() {
        return preferences.getPreferencesBoolean("login_token_invalid", false);
    }

    public void saveInvalidTokenMessage(String message) {
        preferences.setPreferences("invalid_message", message);
    }

    public String getInvalidTokenMessage() {
        // "Login Error" is returned when no message has been stored.
        return preferences.getPreferencesString("invalid_message", "Login Error");
    }

    public void savePeanutLabsSkipAlert(boolean hide) {
        preferences.setPreferences("peanut_labs_skip_alert", hide);
    }

    public boolean isPeanutLabsSkipAlert() {
        return preferences.getPreferencesBoolean("peanut_labs_skip_alert", false);
    }


    public int getLatestRemainReward() {
        // -1 is returned when no reward was ever stored, which keeps that case apart from a stored
        // 0.
        return preferences.getPreferencesInteger("latest_remain_reward", -1);
    }

    public void setLatestRemainReward(int reward) {
        preferences.setPreferences("latest_remain_reward", reward);
    }


    public void setAppReviewParticipated(boolean check) {
        preferences.setPreferences("app_review_participate", check);
    }

    public boolean isAppReviewParticipated() {
        return preferences.getPreferencesBoolean("app_review_participate", false);
    }

    /**
     * Reads, increments and writes the deny count, then re-reads it. Participation is marked only
     * when the count becomes exactly 2: 0 to 1 does nothing, 1 to 2 sets it, and 2 to 3 does not
     * set it again.
     */
    public void incrAppReviewCancelCount() {
        int count = getAppReviewDenyCount();
        preferences.setPreferences("app_review_deny_count", count + 1);
        if (getAppReviewDenyCount() == 2) {
            setAppReviewParticipated(true);
        }
    }

    /**
     * Private, so outside this class the count shows only through its effect on participation.
     */
    private int getAppReviewDenyCount() {
       return preferences.getPreferencesInteger("app_review_deny_count", 0);
    }



    public void setNeedToShowPurchaseDialogStep(int step) {
        preferences.setPreferences("show_purchase_dialog_step", step);
    }


    public int getNeedToShowPurchaseDialogStep() {
        // 0 is returned when no step has been stored.
        return preferences.getPreferencesInteger("show_purchase_dialog_step", 0);
    }

    public void setCanShowOfferWallNewIcon(boolean check) {
        preferences.setPreferences("can_show_offerwall_new_icon", check);
    }

    public boolean canShowOfferWallNewIcon() {
        return preferences.getPreferencesBoolean("can_show_offerwall_new_icon", false);
    }

    public void setOfferWallNewIconEnableDueTimeStamp(int timestamp) {
        preferences.setPreferences("offerwall_new_icon_enable_due_timestamp", timestamp);
    }

    public int getOfferWallNewIconEnableDueTimeStamp() {
       // 0 is returned until a due timestamp is stored.
       return preferences.getPreferencesInteger("offerwall_new_icon_enable_due_timestamp", 0);
    }

    public void enableTestCampaignInfo(boolean isEnable) {
        preferences.setPreferences("test_campaign_info", isEnable);
    }
    public boolean isEnableTestCampaignInfo() {
        return preferences.getPreferencesBoolean("test_campaign_info", false);
    }

    public boolean isEnableLock() {
        return preferences.getPreferencesBoolean("lock_enable", true);
    }

    public int getEnableLockTime() {
        return preferences.getPreferencesInteger("enableLockTime", 0);
    }

    public boolean getDeactivateUntilReboot() {
        return preferences.getPreferencesBoolean("deactivate_until_reboot", false);
    }

    public void setLastPingTime(int timestamp) {
        preferences.setPreferences("lastPingTime", timestamp);
    }

    public int getLastPingTime() {
        // 0 until setLastPingTime stores a value.
        return preferences.getPreferencesInteger("lastPingTime", 0);
    }
}
