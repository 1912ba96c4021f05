/*
 * Drives email login and its recovery flows. onCreate prefills the id field and calls
 * registerReceivers, which adds a button for each enabled social login. The login button runs
 * handleInvalidLoginToken, which validates input and posts /user/login/. The find-id button runs
 * showNetworkErrorDialog, which looks up the device's account through /user/validate/ and picks
 * one of three dialogs. The find-password button runs requestAppConfig, whose dialog feeds
 * requestPasswordReset. Login and password reset share a captcha loop, and the email field is
 * state shared by the find-password dialog, its text watcher and requestPasswordReset.
 */
package com.zenvitec.adhours.home.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.zenvitec.adhours.BilliEmailChooserHelper;
import com.zenvitec.adhours.BilliErrorCode;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.login.BaseSocialLoginSetting;
import com.zenvitec.adhours.home.widget.Captcha;
import com.zenvitec.adhours.home.widget.EmailAutoCompleteEditText;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.BilliUtil;
import com.zenvitec.adhours.util.DeviceInfoUtil;
import com.zenvitec.adhours.util.DialogUtil;
import com.zenvitec.adhours.util.ScreenUtil;
import com.facebook.FacebookSdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Address sent by requestPasswordReset; it is written by requestAppConfig's prefill, its text
     * watcher and the send button, so it must be set before requestPasswordReset runs.
     */
    String email = "";

    @Bind(R.id.login_id) EmailAutoCompleteEditText etLoginId;
    @Bind(R.id.login_password) EditText etLoginPassword;
    @Bind(R.id.login_social_button_layout) LinearLayout socialButtonLayout;

    @OnClick(R.id.login)
    public void Login() {
        // The first attempt carries no captcha answer, which is what handleInvalidLoginToken's
        // parameter holds.
        String loginToken = null;
        handleInvalidLoginToken(loginToken);
    }

    @OnClick(R.id.login_find_id)
    public void FindId() {
        showNetworkErrorDialog();
    }

    @OnClick(R.id.login_find_password)
    public void FindPassword() {
        requestAppConfig();
    }

    /**
     * The password is visible only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; any other
     * action leaves the input type as it is. Returning false lets the view handle the touch too.
     */
    @OnTouch(R.id.login_password_show_hide)
    public boolean showPassword(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            etLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            etLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before the layout is set and before the social buttons
        // are built.
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_login);

        setPopupBarTransparentTheme();
        setPopupBarTitle(R.string.xml_login_signup_login);
        setPopupBarInfo(R.string.help_icon_login);
        setPopupBarShortUnderline();

        Intent loginIntent = getIntent();
        // A signup email in the intent extra wins over the saved preference email; in either case
        // focus moves to the password field.
        String signupEmail = loginIntent.getStringExtra("email");

        if (signupEmail != null) {
            etLoginId.setText(signupEmail);
            etLoginPassword.requestFocus();

        } else if (app.getPreference().getEmail() != null){
            etLoginId.setText(app.getPreference().getEmail());
            etLoginPassword.requestFocus();
        }

        registerReceivers();
    }

    private void registerReceivers() {
        // Buttons are appended to socialButtonLayout in the order of the enabled list.
        List<BaseSocialLoginSetting.LoginType> loginTypeSet = socialLoginSetting.getEnabledLoginList();
        Iterator<BaseSocialLoginSetting.LoginType> iter = loginTypeSet.iterator();
        while(iter.hasNext()) {
            final BaseSocialLoginSetting.LoginType loginType = iter.next();
            // The button is created with a context themed by R.style.LoginSignupButton instead of
            // from XML.
            Button loginButton = new Button(new ContextThemeWrapper(this, R.style.LoginSignupButton), null, 0);
            int loginButtonId = loginType.getLoginButtonId();
            // Only a positive id is applied; otherwise the button keeps the default View.NO_ID.
            if (loginButtonId > 0) {
                loginButton.setId(loginButtonId);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.login_signup_button_width), LinearLayout.LayoutParams.WRAP_CONTENT);

            // The button has a fixed width from a dimension resource, wrap-content height and a
            // 20dp top margin converted to pixels.
            params.setMargins(0, ScreenUtil.dip2px(this, 20), 0, 0);
            loginButton.setText(String.format(getString(R.string.login_social_button), loginType.getDisplayName()));
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // loginType is a final per-iteration local, so each listener starts the social
                    // login for its own button's type.
                    startSocialLogin(loginType, false);
                }
            });
            socialButtonLayout.addView(loginButton, params);
        }
    }

    /**
     * Performs the login; the parameter is the captcha answer, null on the first try, and each
     * captcha retry calls back in, re-reading and re-validating both fields.
     */
    private void handleInvalidLoginToken(final String captchaAnswer) {
        final String loginId = etLoginId.getText().toString();
        String password = etLoginPassword.getText().toString();

        // The email format is checked before the password, so only the first failing field gets
        // the error and focus.
        if (!BilliUtil.isValidEmail(loginId)) {
            etLoginId.requestFocus();
            etLoginId.setError(getString(R.string.signupactivity_error_email));
            return;
        }

        // A blank password such as three spaces is rejected, but a non-blank one is sent
        // untrimmed.
        if (password.trim().isEmpty()) {
            etLoginPassword.requestFocus();
            etLoginPassword.setError(getString(R.string.loginactivity_empty_password));
            return;
        }

        // HashMap keeps the last value for each key, so entries from the device info or country
        // parameters would replace same-named ones put before them.
        Map<String, String> params = new HashMap<String, String>();
        params.putAll(DeviceInfoUtil.getBuildParameters());
        params.putAll(app.getLocationManager().getGeoParameters());
        params.put("username", loginId);
        params.put("password", password);
        params.putAll(app.getDeviceInfo().getDeviceInfoParams());
        params.putAll(BilliUtil.getCountryParameters(app));

        if (captchaAnswer != null) {
            params.put("captcha_answer", captchaAnswer);
        }

        showLoading();

        app.getClient().requestPost("/user/login/", params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                onLoginSuccess((JSONObject) result);
            }

            public void onLoginSuccess(JSONObject result) {
                // The login token is saved before the user JSON is parsed, so a failure in
                // parseJsonAndSave still leaves the token stored. A missing user or login_token
                // entry throws JSONException and shows the network-error toast.
                try {
                    app.getPreference().saveLoginToken(result.getJSONObject("user").getString("login_token"));
                    app.getUser_2().parseJsonAndSave(result.getJSONObject("user"));

                    // Lock activation and updateDeviceAndGoMain run only after both saves have
                    // succeeded.
                    app.activateLock();

                    updateDeviceAndGoMain();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, final String message) {
                // Both captcha codes open the captcha with the server message, and a wrong answer
                // first adds a toast; any other error shows the message in an alert.
                if (errorCode == BilliErrorCode.NEED_CAPTCHA || errorCode == BilliErrorCode.WRONG_CAPTCHA_ANSWER) {
                    if (errorCode == BilliErrorCode.WRONG_CAPTCHA_ANSWER) {
                        Toast.makeText(LoginActivity.this, getString(R.string.captcha_wrong_answer), Toast.LENGTH_SHORT).show();
                    }
                    Captcha.showCaptcha(LoginActivity.this, message, new Captcha.CallbackListener() {
                        @Override
                        public void onSubmit(String answer) {
                            // Resubmits with the answer, so the loop repeats as long as the server
                            // keeps returning a captcha code.
                            handleInvalidLoginToken(answer);
                        }
                    });
                } else {
                    DialogUtil.showAlertDialog(LoginActivity.this, message);
                }
            }

            @Override
            public void onEnd() {
                hideLoading();
            }
        });
    }

    /**
     * Shows the find-password dialog, prefilled with the saved email when there is one.
     */
    private void requestAppConfig() {

        LayoutInflater factory = getLayoutInflater();
        View view = factory.inflate(R.layout.dialog_find_password, null);
        final EditText emailInput = view.findViewById(R.id.find_password_input_email);

        if (app.getPreference().getEmail() != null){
            emailInput.setText(app.getPreference().getEmail());
            email = String.valueOf(emailInput.getText());
        }

        new AlertDialogWrapper.Builder(this)
                .setView(view)
                .autoDismiss(false)
                .setPositiveButton(R.string.findpasswordactivity_find_password_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checks a fresh read of the input, not only the value tracked by the watcher.
                        email = emailInput.getText().toString();
                        if (!BilliUtil.isValidEmail(email)) {
                            emailInput.requestFocus();
                            emailInput.setError(getString(R.string.signupactivity_error_email));
                            return;
                        }

                        String captchaAnswer = null;
                        // The request is made first and the dialog dismissed after;
                        // requestPasswordReset reads the email field set just above.
                        requestPasswordReset(captchaAnswer);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();

        // The watcher is attached after show(), so it tracks edits from then on; the prefill above
        // does not fire it.
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                email = editable.toString();

            }
        });
    }

    /**
     * Posts /user/password/find/ with the shared email field, plus a captcha answer on retries;
     * every captcha retry sends that same field.
     */
    private void requestPasswordReset(final String captchaAnswer) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        if (captchaAnswer != null) {
            params.put("captcha_answer", captchaAnswer);
        }

        showLoading();

        app.getClient().requestPost("/user/password/find/", params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                onPasswordResetSent((JSONObject) result);
            }

            public void onPasswordResetSent(JSONObject result) {
                // Success shows a fixed confirmation, and the response body is not read.
                DialogUtil.showAlertDialog(LoginActivity.this, getString(R.string.findpasswordactivity_success));
            }

            @Override
            public void onError(int errorCode, final String message) {
                if (errorCode == BilliErrorCode.NEED_CAPTCHA || errorCode == BilliErrorCode.WRONG_CAPTCHA_ANSWER) {
                    if (errorCode == BilliErrorCode.WRONG_CAPTCHA_ANSWER) {
                        Toast.makeText(LoginActivity.this, getString(R.string.captcha_wrong_answer), Toast.LENGTH_SHORT).show();
                    }
                    Captcha.showCaptcha(LoginActivity.this, message, new Captcha.CallbackListener() {
                        @Override
                        public void onSubmit(String answer) {
                            requestPasswordReset(answer);
                        }
                    });
                } else {
                    DialogUtil.showAlertDialog(LoginActivity.this, message);
                }
            }

            @Override
            public void onEnd() {
                hideLoading();
            }
        });
    }

    /**
     * Asks /user/validate/ which account belongs to this device, identified by its Android id and
     * serial number, and routes the answer to one of three dialogs.
     */
    private void showNetworkErrorDialog() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("android_id", DeviceInfoUtil.getAndroidId(this));
        params.put("device_serial_num", DeviceInfoUtil.getDeviceId(this));

        showLoading();

        app.getClient().requestGet("/user/validate/", params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                onUsernameValidated((JSONObject) result);
            }

            public void onUsernameValidated(JSONObject result) {
                try {
                    // With no username the no-usage dialog is shown. Otherwise user_type chooses:
                    // "email" shows the username, and a social type shows its login dialog if that
                    // type is enabled, else the no-usage dialog.
                    String username = result.optString("username", null);
                    if (username == null) {
                        showTestUsageLoginError();
                    } else {
                        // getString throws when user_type is missing, which ends in the
                        // network-error toast.
                        String loginType = result.getString("user_type");
                        if (loginType.equals("email")) {
                            showFoundIdDialog(username);
                        } else {
                            if (socialLoginSetting.isEnabled(socialLoginSetting.getLoginType(loginType))) {
                                showSocialLoginDialog(socialLoginSetting.getLoginType(loginType));
                            } else {
                                showTestUsageLoginError();
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Every error code gives the same generic toast, and the server message is
                // dropped.
                Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                hideLoading();
            }
        });

    }

    /**
     * Shows the no-usage message; its positive button opens an email chooser for contact with a
     * preset title and body.
     */
    private void showTestUsageLoginError() {
        new AlertDialogWrapper.Builder(this)
                .setMessage(R.string.findid_message_no_usage)
                .setPositiveButton(R.string.findid_message_no_usage_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BilliEmailChooserHelper.openEmailChooserForContact(LoginActivity.this, getString(R.string.findid_message_email_title), getString(R.string.findid_message_email_message));
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Shows the found username. Choosing login fills the id field, focuses the password and saves
     * the username as the preference email, which onCreate and the find-password dialog later use
     * for prefill.
     */
    private void showFoundIdDialog(final String username) {
        String message = String.format(getString(R.string.findid_message_username), username);
        new AlertDialogWrapper.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.findid_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        etLoginId.setText(username);
                        etLoginPassword.requestFocus();
                        app.getPreference().saveEmail(username);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(R.string.help_icon_contact, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BilliEmailChooserHelper.openEmailChooserForContact(LoginActivity.this);
                    }
                })
                .create()
                .show();
    }

    /**
     * Tells the user the account uses a social provider, with the display name filling both
     * placeholders of the message. The positive button starts that provider's login, as the social
     * buttons do.
     */
    private void showSocialLoginDialog(final BaseSocialLoginSetting.LoginType loginType) {
        String providerName = loginType.getDisplayName();
        String message = String.format(getString(R.string.findid_message_social_login), providerName, providerName);
        new AlertDialogWrapper.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.findid_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSocialLogin(loginType, false);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(R.string.help_icon_contact, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BilliEmailChooserHelper.openEmailChooserForContact(LoginActivity.this);
                    }
                })
                .create()
                .show();
    }
}
