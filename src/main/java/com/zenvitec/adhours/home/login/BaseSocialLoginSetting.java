/*
 * Defines the supported social login providers and which of them are enabled, leaving the enabled
 * list and the per-provider login object to subclasses. The constructor creates the empty list and
 * then calls initEnabledSocialLoginList, so subclasses fill it during construction. getLoginType
 * maps a lowercase provider string back to its enum constant, and each constant supplies its
 * display name and button ids.
 */
package com.zenvitec.adhours.home.login;

import android.support.v4.app.FragmentActivity;

import com.zenvitec.adhours.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSocialLoginSetting {


    public enum LoginType {
        FACEBOOK("facebook"), GOOGLE("google"), TWITTER("twitter"), LINE("line");
        String identifier;
        LoginType(String identifier) {
            this.identifier = identifier;
        }

        @Override
        public String toString() {
            return identifier;
        }

        public String getDisplayName(){
            // Capitalizes only the first letter of the identifier, so "facebook" becomes
            // "Facebook".
            return Character.toUpperCase(identifier.charAt(0)) + identifier.substring(1);
        }

        /**
         * Maps each provider to its button view id on the login screen; getSignupButtonId does the
         * same for the signup screen buttons.
         */
        public int getLoginButtonId(){
            switch (this){
                case FACEBOOK:
                    return R.id.login_social_button_facebook;
                case GOOGLE:
                    return R.id.login_social_button_google;
                case TWITTER:
                    return R.id.login_social_button_twitter;
                case LINE:
                    return R.id.login_social_button_line;
                default:
                    return -1;
            }
        }

        public int getSignupButtonId(){
            switch (this){
                case FACEBOOK:
                    return R.id.login_signup_social_button_facebook;
                case GOOGLE:
                    return R.id.login_signup_social_button_google;
                case TWITTER:
                    return R.id.login_signup_social_button_twitter;
                case LINE:
                    return R.id.login_signup_social_button_line;
                default:
                    return -1;
            }
        }
    }

    protected List<LoginType> enabledLoginList;

    public BaseSocialLoginSetting() {
        enabledLoginList = new ArrayList<>();
        // Runs the subclass override from the base constructor, before any subclass field
        // initializers run, so overrides may rely only on enabledLoginList.
        initEnabledSocialLoginList();
    }

    protected abstract void initEnabledSocialLoginList();

    public LoginType getLoginType(String socialType) {
        // Matching is exact and case-sensitive against the enum identifiers; any other string
        // yields null.
        switch (socialType) {
            case "facebook":
                return LoginType.FACEBOOK;
            case "google":
                return LoginType.GOOGLE;
            case "twitter":
                return LoginType.TWITTER;
            case "line":
                return LoginType.LINE;
        }
        return null;
    }

    protected abstract SocialLogin makeSocialLoginInstance(FragmentActivity activity, LoginType type);

    public boolean isEnabled(LoginType type) {
        // Membership in the list filled by initEnabledSocialLoginList decides whether a provider
        // is offered.
        return enabledLoginList.contains(type);
    }

    public List<LoginType> getEnabledLoginList() {
        // Returns the live list rather than a copy, so changes made by a caller also change what
        // isEnabled reports.
        return enabledLoginList;
    }
}
