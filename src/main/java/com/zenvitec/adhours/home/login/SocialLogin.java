/*
 * Contract for one provider's login: start it with a listener, forward activity results to it,
 * then read the fetched profile.
 */
package com.zenvitec.adhours.home.login;

import android.content.Intent;

public interface SocialLogin {

    public void login(SocialLoginListener listener);

    public void callOnActivityResult(int requestCode, int resultCode, Intent data);
    public SocialProfile getProfile();

    public interface SocialLoginListener{
        void onSuccess(SocialProfile profile);
        void onFail(String msg);
    }

}
