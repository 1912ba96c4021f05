/*
 * The contract between the profile screen and its logic. initData loads credentials,
 * checkAndSignUp validates the form, and callSignUp submits it; ErrorType names the local nickname
 * errors.
 */
package com.zenvitec.adhours.home.activity;

public interface ProfilePresenter {

    void initData(boolean test, String email, String password, String socialLoginEmail, String id, String token, String gender, String nickname, String type);
    void setCaptchaAnswer(String answer);
    void checkAndSignUp(String nickname, String recommender, String age, String address, String sex, String relationship, String deviceResolution);
    void callSignUp();

    public enum ErrorType {
        NICKNAME_EMPTY, NICKNAME_LENGTH, NICKNAME_SPACE
    }
}
