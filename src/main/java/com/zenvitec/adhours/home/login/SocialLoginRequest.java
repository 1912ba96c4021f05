/*
 * Posts social login parameters to the server's /user/login/ endpoint and turns the outcome into
 * LoginRequestListener calls. A successful response must carry a "user" object, which is passed
 * on. Server error statuses are mapped to sign-up, duplicate email, captcha or generic error
 * callbacks, and onEnd is forwarded.
 */
package com.zenvitec.adhours.home.login;

import com.zenvitec.adhours.home.activity.BaseActivity;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.BilliLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLoginRequest{

    BaseActivity activity;

    public interface LoginRequestListener{
        void onLoginSuccess(JSONObject user);
        void onSignUpRequired();
        void onErrorDuplicatedEmail();
        void onErrorOthers(String errorMsg);
        void onShowCaptcha(String captchaURL, boolean needNewCaptcha);
        void onEnd();
    }

    public SocialLoginRequest(BaseActivity activity) {
        this.activity = activity;
    }

    public void call(final Map<String, String> params, final LoginRequestListener listener){
        activity.getApp().getClient().requestPost("/user/login/", params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                // The cast assumes the client delivers a JSONObject on success.
                handleLoginResponse((JSONObject) response);
            }

            public void handleLoginResponse(JSONObject rsp) {
                try {
                    BilliLog.e("SocialLoginRequest", rsp.toString());
                    JSONObject user = rsp.getJSONObject("user");
                    listener.onLoginSuccess(user);
                } catch (JSONException e) {
                    // A success response without a "user" object is reported as a generic error
                    // with a null message.
                    listener.onErrorOthers(null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int status, String errMessage) {
                // Statuses 126 and 127 both show a captcha, with the message as its URL; only 126
                // asks for a new one. Only 121 passes the server message through, and any unlisted
                // status gives null.
                switch (status){
                    case 117:
                        listener.onSignUpRequired();
                        break;
                    case 116:
                        listener.onErrorDuplicatedEmail();
                        break;
                    case 127:
                        listener.onShowCaptcha(errMessage, false);
                        break;
                    case 126:
                        listener.onShowCaptcha(errMessage, true);
                        break;
                    case 121:
                        listener.onErrorOthers(errMessage);
                        break;
                    default:
                        listener.onErrorOthers(null);
                }
            }

            @Override
            public void onEnd() {
                // Forwarded separately from the success and error callbacks.
                listener.onEnd();
            }
        });
    }

}
