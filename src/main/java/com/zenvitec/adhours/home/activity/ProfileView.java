/*
 * The screen operations the presenter calls: field setup, nickname and gender prefill, error
 * display, the captcha prompt, the loading indicator and the switch to the main screen.
 */
package com.zenvitec.adhours.home.activity;

import android.os.Bundle;

public interface ProfileView {

    void disableRecommender();
    void hideNickname();

    void setNickname(String nickname);
    void setGender(String gender);

    void showErrorFromServer(String errorMessage);
    void showErrorFromLocal(ProfilePresenter.ErrorType errorType);
    void showNetworkErrorMessage();
    void showCaptcha(String message,boolean isFirst);

    void showLoading();
    void hideLoading();

    void startMain(Bundle bundle);
}
