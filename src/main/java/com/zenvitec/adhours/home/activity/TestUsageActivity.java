/*
 * Shows the test-usage notice and, when the user confirms, signs the device up as a test user. ok
 * asks /user/validate/ about this device. If the reply names a user, a dialog offers login, help
 * by email or close; otherwise signUp posts device, advertising, push and referrer details to
 * /user/signup/v2/. A successful signup stores the login token and user, flags test-user mode and
 * opens MainActivity on a cleared stack. A captcha error shows a captcha and calls signUp again
 * with the answer, which rebuilds every parameter.
 */
package com.zenvitec.adhours.home.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.zenvitec.adhours.BilliEmailChooserHelper;
import com.zenvitec.adhours.BilliErrorCode;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.widget.Captcha;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.BilliUtil;
import com.zenvitec.adhours.util.DeviceInfoUtil;
import com.zenvitec.adhours.util.DialogUtil;
import com.zenvitec.adhours.util.TimeUtil;
import com.zenvitec.adhours.util.UserEmailFetcher;
import com.zenvitec.adhours.util.VersionUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestUsageActivity extends BaseActivity {

    @Bind(R.id.test_usage_info_desc)
    TextView tvTestUsageInfo;

    @Bind(R.id.test_usage_info_extra)
    TextView tvTestUsageExtraInfo;

    @OnClick(R.id.agree_show_terms)
    public void agreeShowTerms() {
        // The terms and privacy pages open in the in-app web screen, using absolute URLs that
        // BilliClient builds from these paths.
        startBilliWebActivityWithAnimation(R.string.termsactivity_title, BilliClient.getAbsoluteUrl("/support/mobile/terms/"));
    }

    @OnClick(R.id.agree_show_privacy)
    public void agreeShowPrivacy() {
        startBilliWebActivityWithAnimation(R.string.privacyactivity_title, BilliClient.getAbsoluteUrl("/support/mobile/privacy/"));
    }

    @OnClick(R.id.ok)
    public void ok() {
        registerReceivers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_usage);
        setPopupBarTransparentTheme();
        setPopupBarTitle(R.string.test_usage_info_title);
        setPopupBarShortUnderline();
        // The description string holds HTML markup, so it goes through Html.fromHtml before
        // display.
        tvTestUsageInfo.setText(Html.fromHtml(getString(R.string.test_usage_info_desc)));

        String test_usage_extra_info = app.getConfig().getTrialSignupExtraMessage();
        // The extra view is made visible only for a non-empty message; for an empty one it keeps
        // whatever visibility the layout gives it.
        if (test_usage_extra_info.length() > 0) {
            tvTestUsageExtraInfo.setText(test_usage_extra_info);
            tvTestUsageExtraInfo.setVisibility(View.VISIBLE);
        }
    }

    // Checks whether this device already has an account before signing up a test user.
    private void registerReceivers() {
        Map<String, String> params = new HashMap<String, String>();
        // Only these two device identifiers are sent here; signUp later sends the same pair, read
        // through the same helpers.
        params.put("android_id", DeviceInfoUtil.getAndroidId(this));
        params.put("device_serial_num", DeviceInfoUtil.getDeviceId(this));
        // This showLoading is matched by the hideLoading in onEnd below.
        showLoading();

        app.getClient().requestGet("/user/validate/", params, new BilliClient.ResponseListener() {
            public void onSuccess(Object response) {
                handleValidateResponse((JSONObject) response);
            }

            public void onError(int errorCode, String errorMsg) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                hideLoading();
            }

            private void handleValidateResponse(JSONObject response) {
                try {
                    // A reply carrying a username leads to the existing-account dialog instead of
                    // a signup; any other reply goes straight to signUp with no captcha answer.
                    if (response.has("username")) {
                        app.getTracker().trackingStartTestAndJoined();
                        handleInvalidLoginToken(response.getString("username"));
                    } else {
                        signUp(null);
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a three-button dialog around the existing account's name: login opens LoginActivity,
     * help opens an email chooser with a contact body from resources, and close only dismisses.
     */
    private void handleInvalidLoginToken(final String user_name) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_test_usage_error, null);
        TextView tvDescTop = dialogView.findViewById(R.id.test_usage_error_desc_top);
        TextView tvDescBottom = dialogView.findViewById(R.id.test_usage_error_desc_bottom);
        TextView tvEmail = dialogView.findViewById(R.id.test_usage_error_email);
        tvDescTop.setText(Html.fromHtml(getString(R.string.test_usage_error_desc_top)));
        tvDescBottom.setText(Html.fromHtml(getString(R.string.test_usage_error_desc_bottom)));
        tvEmail.setText(user_name);

        new AlertDialogWrapper.Builder(this)
                .setView(dialogView)
                .setPositiveButton(R.string.test_usage_error_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        app.getTracker().trackingStartTestAndJoinedAndLogin();
                        dialog.dismiss();
                        startBilliActivity(LoginActivity.class);
                    }
                })
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(R.string.test_usage_error_help, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String htmlBody = getString(R.string.test_usage_login_contact);
                        BilliEmailChooserHelper.openEmailChooserForContact(TestUsageActivity.this, null, htmlBody);
                    }
                })
                .create()
                .show();

        // The name is saved as soon as the dialog is shown, whichever button the user later
        // presses.
        app.getPreference().saveEmail(user_name);
    }

    /**
     * captchaAnswer is null on the first attempt and holds the user's reply on retries started
     * from the captcha dialog; every other parameter is rebuilt on each call.
     */
    private void signUp(final String captchaAnswer) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("is_test_user", "1");
        String device_serial_no = DeviceInfoUtil.getDeviceId(getApplicationContext());
        // The value from getUniqueVal on the device serial is the local part of the test email and
        // is also sent as the nickname.
        String email = BilliUtil.getUniqueVal(device_serial_no);
        params.put("email", email + "@test.com");
        // The password is the current timestamp as text, and the digest below includes it, so both
        // must come from this one value.
        String password = Integer.toString(TimeUtil.getCurrentTimestamp());
        params.put("password", password);
        params.put("nickname", email);
        params.put("recommender_nickname", "");
        String age = "2013";
        params.put("age", age);
        String sex = "M";
        params.put("sex", sex);
        String relationship = "O";
        params.put("relationship", relationship);
        params.put("interests", app.getPreference().getInterests());
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // Width comes first, so a display 1080 pixels wide and 1920 high gives "1080x1920";
        // Locale.US keeps the digits ASCII whatever the device locale.
        params.put("device_resolution", String.format(Locale.US, "%dx%d", width, height));
        String advertising_identifier = app.getPreference().getAdvertisingID();
        params.put("advertising_identifier", advertising_identifier);
        params.put("device_serial_num", device_serial_no);
        String deviceId = DeviceInfoUtil.getAndroidId(getApplicationContext());
        params.put("android_id", deviceId);
        // ts is read separately from password, so the two can differ if the clock moves on between
        // the calls.
        String ts = Integer.toString(TimeUtil.getCurrentTimestamp());
        params.put("ts", ts);
        // The checksum covers email, password, advertising ID, serial, android ID and ts, joined
        // in this order with no separators; any change to one of them or to the order changes the
        // digest.
        String digest = BilliUtil.makeCheckSum(email + "@test.com" + password + advertising_identifier + device_serial_no + deviceId + ts);
        params.put("digest", digest);
        params.put("carrier", DeviceInfoUtil.getCarrier(getApplicationContext()));
        params.put("android_device_name", DeviceInfoUtil.getDeviceName());
        params.put("device_name", "android");
        params.put("device_os", Integer.toString(Build.VERSION.SDK_INT));
        // Read before the request and captured for the callback, so the token-sent flag reflects
        // the FCM state at the moment the signup was built.
        final boolean fcmTokenSuccess = app.getPreference().isGetFCMTokenSuccess();
        params.put("pushtoken", app.getPreference().getPushtoken());
        params.put("mactoken", DeviceInfoUtil.getMacAddress(getApplicationContext()));
        params.put("app_version", Integer.toString(VersionUtil.getVersionCode(this)));
        params.put("android_referrer", app.getPreference().getInstallReferrer());
        params.put("android_account", UserEmailFetcher.getEmail(getApplicationContext()));
        params.putAll(BilliUtil.getCountryParameters(app));
        // captcha_answer is added only on a retry, so the first request carries no such key.
        if (captchaAnswer != null) {
            params.put("captcha_answer", captchaAnswer);
        }
        showLoading();
        app.getClient().requestPost("/user/signup/v2/", params, new BilliClient.ResponseListener() {
            public void onSuccess(final Object response) {
                handleSignUpResponse((JSONObject) response);
            }

            private void handleSignUpResponse(JSONObject response) {
                try {
                    // Save Billi Login Token
                    app.getPreference().saveLoginToken(response.getJSONObject("user").getString("login_token"));
                    // The push token is marked as sent to the server only if FCM had produced one
                    // when the request was built.
                    if (fcmTokenSuccess)
                        app.getPreference().setSentTokentoServer(true);
                    app.getUser_2().parseJsonAndSave(response.getJSONObject("user"));

                    app.activateLock();
                    app.getPreference().saveFirstAllocation(true);
                    app.getPreference().enableTestUser(true);

                    // 테스트 유저 가입 한다.
                    app.getTracker().trackingSignupStartTest();

                    Bundle extras = new Bundle();
                    // optString gives an empty string for a missing key, so MainActivity receives
                    // all three extras even when the server omits some.
                    extras.putString("welcome_popup_title", response.optString("welcome_popup_title"));
                    extras.putString("welcome_popup_message_1", response.optString("welcome_popup_message_1"));
                    extras.putString("welcome_popup_message_2", response.optString("welcome_popup_message_2"));
                    // Clearing the stack means going back from MainActivity does not return to
                    // this screen.
                    startBilliActivityWithExtraWithClearStack(MainActivity.class, extras);
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            public void onError(int errorCode, String errorMsg) {
                // 127 asks for a captcha, 126 means the captcha answer was wrong
                if (errorCode == BilliErrorCode.NEED_CAPTCHA || errorCode == BilliErrorCode.WRONG_CAPTCHA_ANSWER) {
                    if (errorCode == BilliErrorCode.WRONG_CAPTCHA_ANSWER) {
                        Toast.makeText(TestUsageActivity.this, getString(R.string.captcha_wrong_answer), Toast.LENGTH_SHORT).show();
                    }
                    Captcha.showCaptcha(TestUsageActivity.this, errorMsg, new Captcha.CallbackListener() {
                        @Override
                        public void onSubmit(String answer) {
                            // Submitting runs the whole signup again, with a fresh password,
                            // timestamp and digest plus the answer.
                            signUp(answer);
                        }
                    });
                } else {
                    DialogUtil.showAlertDialog(TestUsageActivity.this, errorMsg);
                }
            }

            @Override
            public void onEnd() {
                hideLoading();
            }
        });
    }
}
