/*
 * Collects sign-up data in stages and runs the network calls that turn it into an account. A
 * presenter first stores either email credentials or social-login details, which also records a
 * tracking step, then stores the profile answers. It then calls runValidation, which checks the
 * nickname and then any recommender against /user/validate/, one after the other, before reporting
 * success. signUp posts everything held in the fields together with device, preference and
 * checksum data; on success it saves tokens and user data, tracks completion and fetches app
 * config before handing back the sign-up response. All of this lives in instance fields, so the
 * setters must run before signUp reads them.
 */
package com.zenvitec.adhours.home.activity;

import android.os.Build;

import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.BilliErrorCode;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.BilliUtil;
import com.zenvitec.adhours.util.DeviceInfoUtil;
import com.zenvitec.adhours.util.TimeUtil;
import com.zenvitec.adhours.util.UserEmailFetcher;
import com.zenvitec.adhours.util.VersionUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileModel {
    public static final String TAG = "ProfileModel";
    /**
     * Suffix added to a device-derived value when a social login gives no usable email. signUp
     * looks for it so that it can send an empty social_login_email instead of that made-up
     * address.
     */
    private static final String EMAIL_DOMAIN = "@ffbb.com";
    private BilliApp app;

    private String email;
    private String password;
    private String captchaAnswer;
    /**
     * These start empty, so signUp sends empty strings rather than null when validation never
     * stored a value.
     */
    private String validatedNickname="";
    private String recommenderNickname="";
    private boolean recommended;
    private boolean socialLogin;

    /**
     * When true, signUp posts to the test-user endpoint and signs in with the stored preference
     * credentials. The first-allocation flag is then not saved after success.
     */
    private boolean test=false;
    // social
    private String socialLoginEmail;
    private String socialLoginId;
    private String socialLoginToken;
    private String socialLoginType;

    // profile
    private String age;
    private String address;
    private String sex;
    private String relationship;
    private String deviceResolution;
    private String gender;
    private String nickname;

    public ProfileModel(BilliApp app) {
        this.app = app;
    }

    /**
     * Stores email sign-up credentials and marks the flow as non-social. As a result,
     * trackSignupStep logs the plain step, and generateNickname and signUp take their values from
     * email and password.
     */
    public void setEmailUserInfo(String email, String password) {
        BilliLog.d(TAG, "setEmailUserInfo : " + email);
        this.email = email;
        this.password = password;
        socialLogin = false;

        trackSignupStep(socialLogin);
    }

    /**
     * The email is passed through resolveSocialEmail, so a missing one becomes a device-based
     * placeholder.
     */
    public void setSocialLoginUserInfo(String email, String id, String token, String gender, String nickname, String type) {
        BilliLog.d(TAG, "setSocialLoginUserInfo : " + email + "," + id);
        this.socialLoginEmail = resolveSocialEmail(email);
        this.socialLoginId = id;
        this.socialLoginToken = token;

        this.gender = gender;
        this.nickname = nickname;

        // This must be set before trackSignupStep below, which passes socialLoginType to the
        // tracker.
        this.socialLoginType = type;
        socialLogin = true;

        // tracking signup step
        trackSignupStep(socialLogin);
    }

    /**
     * Always returns true. So validateNickname always sends the nickname to the server, and the
     * presenter always runs its local nickname checks and never hides the nickname field.
     */
    public boolean isNicknameAvailable() {
        return true;
    }

    public void setTest(boolean flag){
        test=flag;
    }

    /**
     * Null or empty answers are ignored, so an earlier non-empty answer stays in place.
     */
    public void setCaptchaAnswer(String captchaAnswer){
        if(captchaAnswer!=null&&!captchaAnswer.isEmpty()){
            this.captchaAnswer = captchaAnswer;
        }
    }

    /**
     * Null, empty and the literal text null in any case all count as missing. Each is replaced by
     * a value derived from the device id, followed by EMAIL_DOMAIN.
     */
    private String resolveSocialEmail(String email) {
        if (email == null || email.isEmpty() || email.equalsIgnoreCase("null")) {
            email = BilliUtil.getUniqueVal(DeviceInfoUtil.getDeviceId(app)) + EMAIL_DOMAIN;
        }

        return email;
    }

    public String generateNickname() {
        String nickname;

        Random generator = new Random();
        if(socialLogin) {
            nickname = this.nickname.replace(" ", "") + Integer.toString(generator.nextInt(9999));
        } else {
            int index = email.indexOf("@");
            if (index > 9) {
                index = 9;
            }
            nickname = email.substring(0, index);
            nickname += Integer.toString(generator.nextInt(9999));
        }
        return nickname;
    }

    /**
     * Chooses the plain or the social tracker event for the second sign-up step. The social event
     * also carries the login type.
     */
    private void trackSignupStep(boolean socialLogin) {
        if (socialLogin == false) {
            app.getTracker().trackingSignupStep2();
        } else {
            app.getTracker().trackingSignupStep2SocialLogin(socialLoginType);
        }
    }

    /**
     * The test flag is forwarded to both completion events.
     */
    private void trackSignupCompleted(boolean test, boolean socialLogin) {
        if (socialLogin == false) {
            app.getTracker().trackingSignupCompleted(test);
        } else {
            app.getTracker().trackingSignupCompletedWithSocialLogin(test, socialLoginType);
        }
    }

    /**
     * Only stores the profile answers; signUp reads them later.
     */
    public void setProfileInfo(String age, String address, String sex, String relationship, String deviceResolution) {
        BilliLog.d(TAG, "setProfileInfo : " + age + "," + address + "," + sex + "," + relationship + "," + deviceResolution);
        this.age = age;
        this.address = address;
        this.sex = sex;
        this.relationship = relationship;
        this.deviceResolution = deviceResolution;
    }

    /**
     * The nickname is checked first and the recommender only after that request succeeds, so
     * listener.onSuccess fires once, after both have passed.
     */
    public void runValidation(final String nickname, final String recommender, final ProfileListener listener) {
        validateNickname(nickname, recommender, listener);
    }

    private void validateNickname(final String nickname, final String recommender, final ProfileListener listener) {
        if(isNicknameAvailable() == false) {
            validateRecommender(recommender, listener);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("nickname", nickname);
            app.getClient().requestGet("/user/validate/", params, new BilliClient.ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    JSONObject result = (JSONObject) response;
                    handleResponse(result);
                }

                public void handleResponse(JSONObject jsonResponse) {
                    try {
                        // The response body is not inspected: reaching onSuccess counts as
                        // acceptance. The nickname is stored before the recommender check starts.
                        setValidatedNickname(nickname);
                        validateRecommender(recommender, listener);

                    } catch(Exception e) {
                        listener.onNetworkError();
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(int errorCode, String message) {
                    // Server-side codes go to onAlert so their message can be shown; any other
                    // code is reported as a network error.
                    if(BilliErrorCode.isServerCode(errorCode)) {
                        listener.onAlert(errorCode, message);
                    } else {
                        listener.onNetworkError();
                    }
                    BilliLog.d(TAG, "Nickname validation error(code " + errorCode + ")");
                }

                @Override
                public void onEnd() {
                    listener.onEnd();
                }
            });
        }
    }

    private void validateRecommender(final String recommender, final ProfileListener listener) {
        // An empty recommender ends validation with success and no request, leaving the
        // recommender fields as they were. The recommender must not be null, because equals is
        // called on it.
        if (recommender.equals("") || recommender.isEmpty()) {
            listener.onSuccess(null);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("recommender_nickname", recommender);
            app.getClient().requestGet("/user/validate/", params, new BilliClient.ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    JSONObject result = (JSONObject) response;
                    handleResponse(result);
                }

                public void handleResponse(JSONObject jsonResponse) {
                    try {
                        // Storing the recommender turns recommended on. signUp saves that flag to
                        // preferences, and it also triggers the recommender tracking event after
                        // sign-up.
                        setRecommenderNickname(recommender);
                        listener.onSuccess(null);

                    } catch(Exception e) {
                        listener.onNetworkError();
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(int errorCode, String message) {
                    if(BilliErrorCode.isServerCode(errorCode)) {
                        listener.onAlert(errorCode, message);
                    } else {
                        listener.onNetworkError();
                    }
                    BilliLog.d(TAG, "Recommender validation error(code " + errorCode + ")");
                }

                @Override
                public void onEnd() {
                    listener.onEnd();
                }
            });
        }
    }

    private void setValidatedNickname(String nickname) {
        validatedNickname = nickname;
    }

    /**
     * recommended is true exactly when a non-empty name is stored.
     */
    private void setRecommenderNickname(String nickname) {
        recommenderNickname = nickname;
        if(nickname.equals("")) {
            recommended=false;
        } else {
            recommended=true;
        }
    }

    /**
     * Test mode posts to the test-user endpoint and sends social_login_token_2 instead of
     * social_login_token. Normal mode posts to the v2 endpoint and uses a fixed password for
     * social logins.
     */
    public void signUp(final ProfileListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        String url;
        String email, password;

        if(test) {
            url = "/user/signup/testuser/";
            if(socialLogin) {
                // A placeholder address made by resolveSocialEmail is sent as an empty
                // social_login_email. The email parameter set further down still carries that
                // placeholder.
                params.put("social_login_email", socialLoginEmail.contains(EMAIL_DOMAIN) ? "" : socialLoginEmail);
                params.put("social_login_id", socialLoginId);
                params.put("social_login_token_2", socialLoginToken);
                params.put("social_login_type", socialLoginType);

                email = socialLoginEmail;
            } else {
                email = this.email;
            }
            password = this.password;
            // The password stored in this model goes out as new_password.
            params.put("new_password", password);
            params.put("username", app.getPreference().getEmail());
            // This overwrites the local password with the stored preference password. From here
            // on, the password parameter and the checksum use the existing preference account's
            // credentials.
            password = app.getPreference().getPassword();
        } else {
            url = "/user/signup/v2/";
            if (socialLogin) {
                params.put("social_login_email", socialLoginEmail.contains(EMAIL_DOMAIN) ? "" : socialLoginEmail);
                params.put("social_login_id", socialLoginId);
                params.put("social_login_token", socialLoginToken);
                params.put("social_login_type", socialLoginType);

                email = socialLoginEmail;
                password = "defaultpassword";
            } else {
                email = this.email;
                password = this.password;
            }
        }
        // Null and the literal text null are both sent as an empty email, and the checksum below
        // uses that normalised value.
        if (email == null || email.equals("null")) {
            email = "";
        }
        params.put("email", email);
        params.put("password", password);
        params.put("nickname", validatedNickname);
        params.put("recommender_nickname", recommenderNickname);
        params.put("age", age);
        params.put("address", address);
        params.put("sex", sex);
        params.put("relationship", relationship);
        params.put("device_resolution", deviceResolution);

        // add recommending
        app.getPreference().setRecommended(recommended);

        String aid = app.getPreference().getAdvertisingID();
        params.put("advertising_identifier", aid);

        String deviceSerialNum = DeviceInfoUtil.getDeviceId(app);
        params.put("device_serial_num", deviceSerialNum);
        String android_id = DeviceInfoUtil.getAndroidId(app);
        params.put("android_id", android_id);

        String ts = Integer.toString(TimeUtil.getCurrentTimestamp());
        params.put("ts", ts);
        // The digest is computed over email, password, advertising id, device id, Android id and
        // timestamp joined in that order. It uses the same values that are placed in params.
        String digest = BilliUtil.makeCheckSum(email + password + aid + deviceSerialNum + android_id + ts);
        params.put("digest", digest);

        params.put("carrier", DeviceInfoUtil.getCarrier(app));
        params.put("android_device_name", DeviceInfoUtil.getDeviceName());
        params.put("device_name", "android");
        params.put("device_os", Integer.toString(Build.VERSION.SDK_INT));

        params.put("interests", app.getPreference().getInterests());
        params.put("pushtoken", app.getPreference().getPushtoken());
        params.put("mactoken", DeviceInfoUtil.getMacAddress(app));
        params.put("app_version", Integer.toString(VersionUtil.getVersionCode(app)));

        params.put("android_referrer", app.getPreference().getInstallReferrer());
        params.put("android_account", UserEmailFetcher.getEmail(app));

        params.put("gudid", app.getPreference().getGudid());

        // captcha_answer is sent only after setCaptchaAnswer has stored a non-empty answer.
        if(captchaAnswer!=null) {
            params.put("captcha_answer", captchaAnswer);
        }

        // These are merged last, so any keys they share with the entries above replace those
        // entries.
        params.putAll(BilliUtil.getCountryParameters(app));
        params.putAll(app.getLocationManager().getGeoParameters());

        BilliLog.d(TAG, "[signUp] params : " + params.keySet().toString());
        app.getClient().requestPost(url, params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject result = (JSONObject) response;
                handleResponse(result);
            }

            public void handleResponse(JSONObject response) {
                BilliLog.d(TAG, "[signUp] onSuccess");
                try {
                    // save user related tokens
                    app.getPreference().saveLoginToken(response.getJSONObject("user").getString("login_token"));
                    // This saves the model's email field, not the local email sent in the request.
                    // For social logins that field holds whatever setEmailUserInfo stored, or null
                    // if it never ran.
                    app.getPreference().saveEmail(ProfileModel.this.email);
                    if(app.getPreference().isGetFCMTokenSuccess()) {
                        app.getPreference().setSentTokentoServer(true);
                    }
                    if(test==false)
                        app.getPreference().saveFirstAllocation(true);
                    if (socialLogin == true) {
                        app.getPreference().saveSocialLoginId(socialLoginId);
                        app.getPreference().saveSocialLoginType(socialLoginType);
                    }

                    // tracking signup completion
                    trackSignupCompleted(test, socialLogin);

                    // disable test user
                    app.getPreference().enableTestUser(false);

                    // set user
                    app.getUser_2().parseJsonAndSave(response.getJSONObject("user"));
                    // acitvate lock
                    app.activateLock();

                    // tracking signup for recommender
                    if(recommended==true){
                        app.getTracker().trackingSignupWithRecommmender();
                    }

                    // fetch AppConfig
                    fetchAppConfig(response, listener);
                } catch (JSONException e) {
                    listener.onNetworkError();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if(BilliErrorCode.isServerCode(errorCode)) {
                    listener.onAlert(errorCode, message);
                } else {
                    listener.onNetworkError();
                }
                BilliLog.d(TAG, "SignUp API call error(code " + errorCode + ")");
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }
        });
    }

    /**
     * Requests app config using the user id read from preferences. A config that arrives is
     * applied before the sign-up response is passed to listener.onSuccess.
     */
    private void fetchAppConfig(final JSONObject response, final ProfileListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("os", "android");
        params.put("version", Integer.toString(VersionUtil.getVersionCode(app)));

        String userId = app.getPreference().getUserId();
        params.put("user_id", userId);

        params.putAll(DeviceInfoUtil.getBuildParameters());

        app.getClient().requestGet("/support/app_config/", params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                JSONObject config = (JSONObject) object;
                handleResponse(config);
            }

            // the listener always gets the sign-up response, whatever the config request returns
            public void handleResponse(JSONObject config) {
                try {
                    app.getConfig().updateAppConfig(config);
                    listener.onSuccess(response);

                } catch(JSONException e) {
                    e.printStackTrace();
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                listener.onSuccess(response);
            }

            @Override
            public void onEnd() {}
        });
    }

    /**
     * Used by both validation and sign-up. onSuccess gets null after validation and the sign-up
     * response after sign-up. onAlert with a code carries a server message, and onEnd is forwarded
     * from each request's end.
     */
    public interface ProfileListener {
        void onSuccess(JSONObject object);
        void onAlert(int code, String message);
        void onAlert(ProfilePresenter.ErrorType errorType);
        void onNetworkError();
        void onEnd();
    }
}
