/*
 * Collects an email and password for signing up, checks them locally, and posts them to the email
 * validation endpoint before moving on to the profile step. A tap on the signup button runs
 * registerReceivers. It checks the password length through handleInvalidLoginToken and then the
 * email format, and builds the request from the fields, device build parameters and any captcha
 * answer. On success the user confirms the email in a dialog, and goToProfile passes the
 * credentials, is_test and the captcha answer on. Captcha errors show a captcha whose answer is
 * stored and resubmitted.
 */
package com.zenvitec.adhours.home.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.zenvitec.adhours.BilliErrorCode;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.widget.Captcha;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.BilliUtil;
import com.zenvitec.adhours.util.DeviceInfoUtil;
import com.zenvitec.adhours.util.UserEmailFetcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignupActivity extends BaseActivity {

    @Bind(R.id.signup_email)
    EditText etEmail;
    @Bind(R.id.signup_password)
    EditText etPassword;
    /**
     * Answer from the last captcha shown here; it stays null until one is submitted, and once set
     * it goes with every later request from this screen and on to the profile step.
     */
    String captchaAnswer;

    @OnClick(R.id.signup)
    public void onClick(final View v) {
        registerReceivers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        setPopupBarTransparentTheme();
        setPopupBarTitle(R.string.signupactivity_title);
        setPopupBarInfo(R.string.help_icon_signup_with_email, "SignupWithEmail");
        setPopupBarShortUnderline();

        // Prefills the email field with whatever UserEmailFetcher returns, which the user can
        // still edit before submitting.
        etEmail.setText(UserEmailFetcher.getEmail(this));
        app.getTracker().trackingSignupStep1();
    }

    /**
     * The password is visible only while the toggle is held: DOWN shows it and UP or CANCEL masks
     * it again. Returning false leaves the event to the view's own handling.
     */
    @OnTouch(R.id.signup_password_show_hide)
    public boolean showPassword(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }

        // ACTION_MOVE and other actions leave the input type as it is, so the password stays
        // visible until the finger lifts or the gesture is cancelled.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        return false;
    }

    private void registerReceivers() {
        // Only the email is trimmed; the password is sent exactly as typed, surrounding spaces
        // included.
        final String email = etEmail.getText().toString().trim();
        final String password = etPassword.getText().toString();

        // Password length is checked before the email, so when both are invalid only the password
        // error is shown.
        if (!handleInvalidLoginToken(password)) {
            return;
        }

        if (!BilliUtil.isValidEmail(email)) {
            // Invalid email format
            etEmail.requestFocus();
            etEmail.setError(getString(R.string.signupactivity_error_email));
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        // The key is left out entirely until a captcha has been answered.
        if (captchaAnswer != null) {
            params.put("captcha_answer", captchaAnswer);
        }
        // Build parameters are merged last, so any key among them named email, password or
        // captcha_answer would replace the value set above.
        params.putAll(DeviceInfoUtil.getBuildParameters());

        // The loading indicator shown here is hidden again in onEnd.
        showLoading();
        app.getClient().requestPost("/user/validate_email/", params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object data) {
                showEmailConfirm((JSONObject) data);
            }

            public void showEmailConfirm(JSONObject data) {
                try {
                    // The email captured when the request was built goes into the message, so
                    // edits to the field while the dialog is open change neither what is confirmed
                    // nor what is passed on.
                    String confirmMessage = String.format(getString(R.string.signupactivity_email_confirm), email);
                    new AlertDialogWrapper.Builder(SignupActivity.this)
                            .setMessage(confirmMessage)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passes the email and password captured at request time, not
                                    // the current field contents.
                                    SignupActivity.this.goToProfile(email, password);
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
                } catch (Exception e) {
                    // Any exception while building or showing the dialog is reported with the
                    // generic network error text.
                    Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String message) {
                // 126 and 127 ask for a captcha; 126 means the previous answer was wrong
                if (code == BilliErrorCode.NEED_CAPTCHA || code == BilliErrorCode.WRONG_CAPTCHA_ANSWER) {
                    if (code == BilliErrorCode.WRONG_CAPTCHA_ANSWER) {
                        Toast.makeText(SignupActivity.this, getString(R.string.captcha_wrong_answer), Toast.LENGTH_SHORT).show();
                    }
                    // Submitting the captcha stores the answer and reruns the whole flow, which
                    // checks both fields again and sends a fresh request with captcha_answer set.
                    Captcha.showCaptcha(SignupActivity.this, message, new Captcha.CallbackListener() {
                        @Override
                        public void onSubmit(String answer) {
                            captchaAnswer = answer;
                            registerReceivers();
                        }
                    });
                } else if (BilliErrorCode.isServerCode(code)) {
                    // Only these two server codes get a field error, and its text is the message
                    // from the server.
                    if (code == BilliErrorCode.DUPLICATED_EMAIL) {
                        etEmail.requestFocus();
                        etEmail.setError(message);
                    } else if (code == BilliErrorCode.INVALID_PASSWORD) {
                        etPassword.requestFocus();
                        etPassword.setError(message);
                    }
                } else {
                    // Codes that isServerCode rejects are treated as transport failures and get
                    // the generic network error.
                    Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onEnd() {
                hideLoading();
            }
        });
    }

    private void goToProfile(final String email, final String password) {
        Bundle b = new Bundle();
        b.putString("email", email);
        b.putString("password", password);
        // is_test is copied unchanged from the launching intent; SignupFromTestActivity sets it to
        // "1", and it is null when the launcher set no such extra.
        b.putString("is_test", this.getIntent().getStringExtra("is_test"));
        // The captcha answer goes to the profile step only if one was submitted on this screen.
        if (captchaAnswer != null) {
            b.putString("captcha", captchaAnswer);
        }
        startBilliActivityWithExtra(ProfileActivity.class, b);
    }

    /**
     * Returns true only for a length result of 1; for 0 or -1 it focuses the password field, sets
     * the matching error and returns false, and any other result also returns false but sets no
     * error text.
     */
    private boolean handleInvalidLoginToken(final String password) {
        // 1: valid, 0: too short, -1: too long
        int validCode = BilliUtil.isValidPasswordLength(password);
        if (validCode != 1) {
            etPassword.requestFocus();
            if (validCode == 0) {
                etPassword.setError(getString(R.string.signupactivity_error_password_short));
            } else if (validCode == -1){
                etPassword.setError(getString(R.string.signupactivity_error_password_long));
            }
            return false;
        }
        return true;
    }
}
