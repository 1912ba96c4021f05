/*
 * Enables only Facebook login and builds a FacebookLogin for that type; every other type yields
 * null, which SocialLoginManager turns into an IllegalArgumentException.
 */
package com.zenvitec.adhours.home.login;

import android.support.v4.app.FragmentActivity;

public class SocialLoginSetting extends BaseSocialLoginSetting{

    public SocialLoginSetting() {
        super();
    }

    @Override
    protected void initEnabledSocialLoginList() {
        enabledLoginList.add(LoginType.FACEBOOK);
    }

    @Override
    protected SocialLogin makeSocialLoginInstance(FragmentActivity activity, LoginType type) {
        switch (type) {
            case FACEBOOK:
                return new FacebookLogin(activity);
            default:
                return null;
        }
    }
}
