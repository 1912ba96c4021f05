/*
 * Validates the profile form, drives the model's server calls and turns their callbacks into view
 * updates. initData must run first so that the model knows whether the flow is social, test or
 * email. checkAndSignUp then applies local nickname rules, shows loading and starts validation,
 * and validation success calls callSignUp. Server alerts, network errors and completion are each
 * mapped onto view methods, and captcha codes become a captcha prompt.
 */
package com.zenvitec.adhours.home.activity;

import android.os.Bundle;

import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.BilliErrorCode;
import com.zenvitec.adhours.util.BilliLog;

import org.json.JSONObject;

public class ProfilePresenterImpl implements ProfilePresenter {
    public static final String TAG = "ProfilePresenterImpl";

    ProfileView view;
    ProfileModel model;

    public ProfilePresenterImpl(ProfileView view, BilliApp app) {
        this.view = view;
        this.model = new ProfileModel(app);
    }

    @Override
    public void initData(boolean test, String email, String password, String socialLoginEmail, String id, String token, String gender, String nickname, String type) {
        BilliLog.d(TAG, "initData : " + test + "," + email + "," + socialLoginEmail + "," + id + "," + gender + "," + nickname + "," + type);

        if(model.isNicknameAvailable() == false) {
            view.hideNickname();
        }

        // Test mode disables the recommender field and switches the model to the test endpoint.
        if (test == true) {
            view.disableRecommender();
            model.setTest(true);
        }

        // A non-null token selects social login; otherwise the email credentials are used. A
        // nickname suggestion is generated only when its source, either the social nickname or the
        // email, is non-null, because generateNickname reads it.
        if(token != null) {
            model.setSocialLoginUserInfo(socialLoginEmail, id, token, gender, nickname, type);

            if(nickname != null) {
                view.setNickname(model.generateNickname());
            }

            if(gender != null) {
                view.setGender(gender);
            }
        } else {
            model.setEmailUserInfo(email, password);

            if(email != null) {
                view.setNickname(model.generateNickname());
            }
        }
    }

    @Override
    public void setCaptchaAnswer(String answer){
        BilliLog.d(TAG, "setCaptchaAnswer : " + answer);
        model.setCaptchaAnswer(answer);
    }

    @Override
    public void checkAndSignUp(String nickname, String recommender, String age, String address, String sex, String relationship, String deviceResolution) {
        BilliLog.d(TAG, "checkAndSignUp");
        // The checks run in order and stop at the first failure: blank after trimming, fewer than
        // 4 characters, then any space. The length check uses the untrimmed text, so " abc" passes
        // the first two checks and fails only on the space.
        if(model.isNicknameAvailable() == true) {
            if (nickname.trim().compareTo("") == 0) {
                view.showErrorFromLocal(ErrorType.NICKNAME_EMPTY);
                return;
            }

            if (nickname.length() < 4) {
                view.showErrorFromLocal(ErrorType.NICKNAME_LENGTH);
                return;
            }

            if (nickname.contains(" ")) {
                view.showErrorFromLocal(ErrorType.NICKNAME_SPACE);
                return;
            }
        }

        // Loading is shown here and hidden by onEnd. The profile fields are stored before
        // validation so that signUp can read them.
        view.showLoading();
        model.setProfileInfo(age, address, sex, relationship, deviceResolution);
        model.runValidation(nickname, recommender, new ProfileModel.ProfileListener() {
            @Override
            public void onSuccess(JSONObject object) {
                // Validation success leads straight into the sign-up request.
                callSignUp();
            }

            @Override
            public void onAlert(int code, String message) {
                BilliLog.d(TAG, "onAlert : " + message);
                view.showErrorFromServer(message);
            }

            @Override
            public void onAlert(ErrorType errorType) {
                view.showErrorFromLocal(errorType);
            }

            @Override
            public void onNetworkError() {
                view.showNetworkErrorMessage();
            }

            @Override
            public void onEnd() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void callSignUp() {
        BilliLog.d(TAG, "callSignUp");
        model.signUp(new ProfileModel.ProfileListener() {
            @Override
            public void onSuccess(JSONObject object) {
                Bundle bundle = new Bundle();
                // optString returns an empty string for a missing key, so the bundle never holds
                // null for these three entries.
                bundle.putString("welcome_popup_title", object.optString("welcome_popup_title"));
                bundle.putString("welcome_popup_message_1", object.optString("welcome_popup_message_1"));
                bundle.putString("welcome_popup_message_2", object.optString("welcome_popup_message_2"));

                view.startMain(bundle);
            }

            @Override
            public void onAlert(int code, String message) {
                // server codes 126 and 127 ask for a captcha
                if(code==BilliErrorCode.NEED_CAPTCHA || code==BilliErrorCode.WRONG_CAPTCHA_ANSWER) {
                    // The boolean passed to showCaptcha is true only for the wrong-answer code.
                    view.showCaptcha(message, (code == BilliErrorCode.WRONG_CAPTCHA_ANSWER));
                } else {
                    view.showErrorFromServer(message);
                }
            }

            @Override
            public void onAlert(ErrorType errorType) {
                view.showErrorFromLocal(errorType);
            }

            @Override
            public void onNetworkError() {
                view.showNetworkErrorMessage();
            }

            @Override
            public void onEnd() {
                view.hideLoading();
            }
        });
    }
}
