/*
 * Runs the Facebook login flow for an activity and turns the result into a SocialProfile. login
 * stores the listener, registers callbacks on a lazily created CallbackManager and starts the
 * read-permission login. The host activity must forward its onActivityResult through
 * callOnActivityResult so the SDK can deliver the result to those callbacks. On success,
 * fetchProfile shows a progress dialog, asks the Graph API for the user's fields, stores the
 * profile and reports it to the listener; cancel and errors report failure messages instead.
 */
package com.zenvitec.adhours.home.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.DialogUtil;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLogin implements SocialLogin {

    /**
     * Created on first use by getCallbackManager; while it is still null, callOnActivityResult
     * does nothing.
     */
    CallbackManager callbackManager;

    FragmentActivity activity;
    SocialLoginListener listener;

    /**
     * Set only after a successful profile fetch, so getProfile returns null before that.
     */
    SocialProfile profile;

    Dialog progressDialog;

    public FacebookLogin(FragmentActivity activity) {
        this.activity = activity;

        progressDialog = DialogUtil.makeProgressDialog(activity);

    }

    @Override
    public void login(final SocialLoginListener listener) {
        this.listener = listener;
        // Initializes the SDK with the application context before LoginManager is used below.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        // Registers on the same manager that callOnActivityResult later feeds, which is how the
        // login result reaches these callbacks.
        LoginManager.getInstance().registerCallback(getCallbackManager(),
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleSuccess(loginResult);
                    }

                    public void handleSuccess(final LoginResult loginResult) {
                        fetchProfile(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        FacebookLogin.this.listener.onFail(activity.getString(R.string.login_signup_error_facebook_close));
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // Builds the localized social-login error with "Facebook" filled in, then
                        // a newline and the exception text in parentheses; the same text is logged
                        // and the exception is reported to Crashlytics.
                        String msg = String.format(activity.getString(R.string.login_signup_error_social_login), "Facebook") + "\n(" + exception.toString() + ")";
                        FacebookLogin.this.listener.onFail(msg);
                        BilliLog.crash(msg);
                        Crashlytics.logException(exception);
                    }
                });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile",
                "email"));
    }

    @Override
    public void callOnActivityResult(int requestCode, int resultCode, Intent data) {
        if(callbackManager != null) {
            BilliLog.d("onActivityResult", "facebook callback manager is called");
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public SocialProfile getProfile() {
        return profile;
    }

    public CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    private void fetchProfile(final LoginResult loginResult) {
        progressDialog.show();
        // Requests the signed-in user's own data with the token from the login result; onCompleted
        // runs when executeAsync finishes.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject obj, GraphResponse response) {
                        if (obj != null) {
                            profile = new SocialProfile();
                            profile.setToken(loginResult.getAccessToken().getToken());
                            // optString returns an empty string instead of throwing when a field
                            // is missing from the response.
                            profile.setEmail(obj.optString("email"));
                            profile.setId(obj.optString("id"));
                            profile.setGender(obj.optString("gender"));
                            profile.setName(obj.optString("first_name"));
                            // The dialog is dismissed on both branches before the listener is
                            // called.
                            progressDialog.dismiss();
                            listener.onSuccess(profile);
                        } else {
                            BilliLog.d("requestFacebookProfile", "user is null");
                            progressDialog.dismiss();
                            listener.onFail(String.format(activity.getString(R.string.login_signup_error_social_login), "Facebook"));
                        }
                    }
                }
        );

        Bundle p = new Bundle();
        // Limits the response to the four fields read in onCompleted.
        p.putString("fields", "id,email,first_name,gender");
        request.setParameters(p);
        request.executeAsync();
    }
}
