/*
 * Entry screen offering login, email signup, one signup button per enabled social login type, and
 * an optional trial button. onCreate sets the layout and, if preferences allow, asks the server
 * whether this device already belongs to an account. It then builds the signup buttons into
 * signupBottonLayout and shows or hides the trial button according to the app config. A validation
 * reply can open a dialog offering email login or the matching social login, and that dialog's
 * neutral button turns the device check off. A tap counter on memu_tl, shared with testUsage,
 * sends the trial button to CheatActivity after more than ten taps.
 */
package com.zenvitec.adhours.home.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.login.BaseSocialLoginSetting;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.DeviceInfoUtil;
import com.zenvitec.adhours.util.ScreenUtil;
import com.facebook.FacebookSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSignupActivity extends BaseActivity {

    //@formatter:off
    @Bind(R.id.layout_signup_buttons) RelativeLayout signupBottonLayout;
    /**
     * onCreate uses both fields right after setContentView, so binding must have run by then or
     * they are still null.
     */
    @Bind(R.id.login_signup_test_usage) Button btnTestUsage;

    //@formatter:on

    int cheatClickCount = 0;

    @OnClick(R.id.memu_tl)
    public void inrcLogoutCounter() {
        // This counter is reset only in testUsage, so taps accumulate across the life of the
        // activity.
        cheatClickCount++;
    }

    @OnClick(R.id.login_signup_login)
    public void login() {
        app.getTracker().trackingStart("login");
        startBilliActivity(LoginActivity.class);
    }

    @OnClick(R.id.login_signup_test_usage)
    public void testUsage() {
        // For example, eleven taps on memu_tl make the count 11, which is greater than 10, so the
        // next trial tap opens CheatActivity and resets the count. After exactly ten taps the
        // trial tap still opens TestUsageActivity.
        if (cheatClickCount > 10) {
            cheatClickCount = 0;
            startBilliActivity(CheatActivity.class);

        } else {
            app.getTracker().trackingStart("test");
            startBilliActivity(TestUsageActivity.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the layout and buttons exist, ahead of any social login
        // this screen can start.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login_signup);

        // The check runs only while the preference allows it; that flag is cleared when the server
        // returns no username or the user picks the stop option in a dialog.
        if (app.getPreference().canAutoIdCheck()) {
            requestUserValidation();
        }

        // The signup buttons are built in code because the social ones depend on which login types
        // are enabled.
        signupBottonLayout.addView(createSignupButtons());

        if (app.getConfig().isShowTrialSignupButton())
            btnTestUsage.setVisibility(View.VISIBLE);
        else
            btnTestUsage.setVisibility(View.GONE);
    }

    private LinearLayout createSignupButtons() {

        // Inflating with a null parent ignores the root's XML layout params; the caller adds the
        // result to signupBottonLayout.
        LinearLayout buttonLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.signup_buttons_layout, null);

        buttonLayout.findViewById(R.id.login_signup_email_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                app.getTracker().trackingStart("email");
                bundle.putString("is_test", "0");
                startBilliActivityWithExtra(SignupActivity.class, bundle);
            }
        });

        LinearLayout socialButtonLayout = buttonLayout.findViewById(R.id.login_signup_social_button_layout);

        for (final BaseSocialLoginSetting.LoginType loginType : socialLoginSetting.getEnabledLoginList()) {
            // The ContextThemeWrapper applies the LoginSignupButton style as a theme, and a
            // defStyleAttr of 0 skips the default button style attribute.
            Button button = new Button(new ContextThemeWrapper(this, R.style.LoginSignupButton), null, 0);

            int buttonId = loginType.getSignupButtonId();
            // Types without a positive id keep the button's default id.
            if (buttonId > 0) {

                button.setId(buttonId);
            }

            // getDimension returns pixels as a float, and the cast truncates them to whole pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.login_signup_button_width),
                    (int) getResources().getDimension(R.dimen.form_row_height));
            // The 20dp top margin is converted to pixels for the current screen density and
            // separates the stacked social buttons.
            params.setMargins(0, ScreenUtil.dip2px(this, 20), 0, 0);

            button.setText(String.format(getString(R.string.login_signup_social_button), loginType.getDisplayName()));

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own final loginType, so every button tracks and
                    // starts the type it was built for.
                    app.getTracker().trackingStart(loginType.toString());
                    startSocialLogin(loginType, false);
                }
            });

            socialButtonLayout.addView(button, params);
        }

        return buttonLayout;
    }

    /**
     * Sends the Android id and the device serial to /user/validate/. The spinner shown here is
     * hidden in onEnd, not in the success or error paths.
     */
    private void requestUserValidation() {
        Map<String, String> params = new HashMap<>();
        params.put("android_id", DeviceInfoUtil.getAndroidId(this));
        params.put("device_serial_num", DeviceInfoUtil.getDeviceId(this));

        showLoading();
        app.getClient().requestGet("/user/validate/", params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                // The response object is cast directly, so a reply that is not a JSONObject would
                // throw here.
                handleValidation((JSONObject) obj);
            }

            public void handleValidation(JSONObject jsonObject) {
                try {
                    String username = jsonObject.optString("username", null);

                    // Without a username, the device check is switched off so later launches skip
                    // this request.
                    if (username == null) {
                        app.getPreference().setAutoIdCheck(false);
                        return;
                    } else {
                        // getString throws when user_type is absent, which lands in the catch
                        // below and shows the network error toast.
                        String usertype = jsonObject.getString("user_type");
                        if (usertype.equals("email")) {
                            showFoundIdDialog(username);

                        } else {
                            // Any other type is resolved as a social login type; if that type is
                            // not enabled, no dialog appears and the device check stays on.
                            if (socialLoginSetting.isEnabled(socialLoginSetting.getLoginType(usertype))) {
                                showSocialLoginDialog(socialLoginSetting.getLoginType(usertype));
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
                // Failures only show a toast and leave the auto-check preference unchanged, so the
                // request runs again on the next launch.
                Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                hideLoading();
            }
        });

    }

    /**
     * Offers three choices: log in, which saves the found email to preferences before opening
     * LoginActivity; close, which only dismisses; or stop, which disables future device checks.
     */
    private void showFoundIdDialog(final String email) {
        String title = String.format(getString(R.string.findid_auto_message_username), email);

        new AlertDialogWrapper.Builder(this)
                .setMessage(title)
                .setPositiveButton(R.string.findid_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        app.getPreference().saveEmail(email);
                        dialog.dismiss();
                        startBilliActivity(LoginActivity.class);
                    }
                })
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(R.string.findid_auto_stop, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        app.getPreference().setAutoIdCheck(false);
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void showSocialLoginDialog(final BaseSocialLoginSetting.LoginType loginType) {
        String name = loginType.getDisplayName();
        // The display name is passed twice because the message format takes two arguments.
        String title = String.format(getString(R.string.findid_auto_message_social_login), name, name);

        new AlertDialogWrapper.Builder(this)
                .setMessage(title)
                .setPositiveButton(R.string.findid_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The social login is started before the dialog is dismissed, and with the
                        // same false flag the signup buttons use.
                        startSocialLogin(loginType, false);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(R.string.findid_auto_stop, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        app.getPreference().setAutoIdCheck(false);
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
