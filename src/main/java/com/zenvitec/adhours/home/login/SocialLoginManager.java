/*
 * Coordinates a social login for one provider: it builds the provider's SocialLogin through
 * SocialLoginSetting, fetches the social profile, then posts that profile to the app server. A
 * caller constructs it, calls getSocialProfile and forwards onActivityResult through
 * callOnActivityResult. Once the profile arrives, the caller sets a LoginListener and calls
 * callLogin. Server outcomes from SocialLoginRequest are relayed to the LoginListener, with the
 * stored profile or email added where the listener needs them.
 */
package com.zenvitec.adhours.home.login;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.zenvitec.adhours.home.activity.BaseActivity;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.BilliUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SocialLoginManager{

    static final String logTag = "SocialLoginManager";
    private BaseSocialLoginSetting.LoginType loginType;
    protected SocialLogin socialLogin;
    private BaseSocialLoginSetting loginSetting;
    private LoginListener loginListener;

    public interface LoginListener{
        void onLoginSuccess(JSONObject user);
        void onSignUpRequired(SocialProfile profile);
        void onErrorDuplicatedEmail(String email);
        void onErrorOthers(String errorMsg);
        void onShowCaptcha(String captchaURL, boolean needNewCaptcha);
        void onEnd();
    }

    /**
     * Throws IllegalArgumentException for any type SocialLoginSetting cannot build; with the shown
     * setting only FACEBOOK succeeds.
     */
    public SocialLoginManager(FragmentActivity activity, BaseSocialLoginSetting.LoginType loginType) throws IllegalArgumentException{
        this.loginType = loginType;
        loginSetting = new SocialLoginSetting();
        socialLogin = loginSetting.makeSocialLoginInstance(activity, loginType);

        if(socialLogin == null) {
            throw new IllegalArgumentException("Unsupported Social Login Type : " + loginType.toString());
        }
    }

    public interface ProfileListener{
        void onSuccess(SocialProfile profile);
        void onFail(String msg);
    }

    /**
     * Adapts the provider's listener to ProfileListener, passing success and failure straight
     * through.
     */
    public void getSocialProfile(final ProfileListener listener) {
        socialLogin.login(new SocialLogin.SocialLoginListener() {
            @Override
            public void onSuccess(SocialProfile profile) {
                listener.onSuccess(profile);
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    public void callOnActivityResult(int requestCode, int resultCode, Intent data) {
        socialLogin.callOnActivityResult(requestCode, resultCode, data);
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    /**
     * Builds the request parameters from the profile stored by the last successful
     * getSocialProfile. The captcha answer is sent only when it is non-null. Device and country
     * parameters are merged in last, so they overwrite the social fields on any shared key.
     */
    public void callLogin(final BaseActivity activity, String captchaAnswer) {
        SocialLoginRequest request = new SocialLoginRequest(activity);
        Map<String, String> params = new HashMap<>();

        SocialProfile socialProfile = socialLogin.getProfile();
        // Without a stored profile the request is still sent, with an empty parameter map.
        if(socialProfile != null) {
            params.put("social_login_email", socialProfile.getEmail());
            params.put("social_login_id", socialProfile.getId());
            params.put("social_login_token", socialProfile.getToken());
            params.put("social_login_gender", socialProfile.getGender());
            params.put("social_login_name", socialProfile.getName());
            // Sends the enum's lowercase identifier, for example "facebook".
            params.put("social_login_type", getCurrentLoginType().toString());
            if(captchaAnswer != null) {
                params.put("captcha_answer", captchaAnswer);
            }
            params.putAll(activity.getApp().getDeviceInfo().getDeviceInfoParams());
            params.putAll(BilliUtil.getCountryParameters(activity.getApp()));

            BilliLog.d(logTag, "[callLogin] " + params.toString());
        }

        // setLoginListener must be called before this, because every callback below calls
        // loginListener directly.
        request.call(params,  new SocialLoginRequest.LoginRequestListener() {
            @Override
            public void onLoginSuccess(JSONObject user) {
                loginListener.onLoginSuccess(user);
            }

            @Override
            public void onSignUpRequired() {
                // Hands back the stored profile, since the request listener supplies none.
                loginListener.onSignUpRequired(socialLogin.getProfile());
            }

            @Override
            public void onErrorDuplicatedEmail() {
                loginListener.onErrorDuplicatedEmail(socialLogin.getProfile().getEmail());
                // Also records a tracking event tagged with the provider identifier.
                activity.getApp().getTracker().trackingSignupWithSocialLoginDuplicatedEmail(getCurrentLoginType().toString());
            }

            @Override
            public void onErrorOthers(String msg) {
                loginListener.onErrorOthers(msg);
            }

            @Override
            public void onShowCaptcha(String captchaURL, boolean needNewCaptcha) {
                loginListener.onShowCaptcha(captchaURL, needNewCaptcha);
            }

            @Override
            public void onEnd() {
                loginListener.onEnd();
            }
        });
    }

    public BaseSocialLoginSetting.LoginType getCurrentLoginType() {
        return loginType;
    }

}
