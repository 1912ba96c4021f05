/*
 * Shared base for the app's screens: it holds a progress dialog, two broadcast receivers set up in
 * onCreate, and helpers for starting activities, theming a popup title bar and loading a blurred
 * background. Each startBilli* helper starts its activity for a result, so RESULT_CLOSE_ALL and
 * RESULT_CLOSE_TO_MAIN pass back down the stack through onActivityResult, with each activity
 * finishing in turn. Social login chains callbacks: fetch a profile, log in on the server, save
 * the session, refresh device info, fetch the app config, then open MainActivity with the stack
 * cleared. An invalid-token broadcast is held until the activity is resumed, then it logs out.
 */
package com.zenvitec.adhours.home.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.BilliEmailChooserHelper;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.login.BaseSocialLoginSetting;
import com.zenvitec.adhours.home.login.SocialLoginManager;
import com.zenvitec.adhours.home.login.SocialLoginSetting;
import com.zenvitec.adhours.home.login.SocialProfile;
import com.zenvitec.adhours.home.widget.Captcha;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.manager.BilliPostman;
import com.zenvitec.adhours.manager.DeviceInfo;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.DeviceInfoUtil;
import com.zenvitec.adhours.util.DialogUtil;
import com.zenvitec.adhours.util.ImageUtil;
import com.zenvitec.adhours.util.VersionUtil;
import com.zenvitec.core.util.StringUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {
    public static final String TAG = "BaseActivity";

    /**
     * Radius passed to ImageUtil.fastblur when blurTarget blurs the downloaded background bitmap.
     */
    public static final int BACKGROUND_BLUR_RADIUS = 15;

    /**
     * Request code used by every startBilli* helper; onActivityResult switches on the result code,
     * not on this value.
     */
    public static final int REQUEST_CLOSE_ALL = 1100;
    public static final int REQUEST_CLOSE_MENU = 1200;

    /**
     * Result code that makes each activity receiving it set the same result and finish, so the
     * whole chain of activities started through these helpers closes.
     */
    public static final int RESULT_CLOSE_ALL = 1000;
    /**
     * Each non-Main activity that gets this code sets it again and finishes, and MainActivity
     * ignores it, so unwinding stops there.
     */
    public static final int RESULT_CLOSE_TO_MAIN = 1300; // 한 단계 위로가 아닌 MainActivity만 남기고 전부 닫기 위해 사용

    protected BilliApp app;
    /**
     * Created once in onCreate; showLoading and hideLoading toggle it, and onDestroy hides it.
     */
    Dialog progressDialog;
    BroadcastReceiver screenOffReceiver = null;

    /**
     * Set when an invalid-token broadcast arrives, so that onResume can handle a broadcast that
     * came while the activity was paused; loginErrorMessage keeps the broadcast's message for that
     * deferred call.
     */
    BroadcastReceiver invalidLoginTokenReceiver = null;
    /**
     * True between onResume and onPause; decides whether the invalid-token receiver acts at once
     * or leaves the work to onResume.
     */
    boolean resumed = false;
    boolean invalidLoginTokenReceived = false;
    String loginErrorMessage;

    /**
     * Nullable because only some layouts contain this view; setActivityBackground throws when it
     * is missing.
     */
    @Bind(R.id.blured_background)
    @Nullable
    ImageView ivBlurredActivityBackground;

    /**
     * Queried by startSocialLogin to learn whether a given login type is enabled.
     */
    BaseSocialLoginSetting socialLoginSetting;
    /**
     * Replaced by each startSocialLogin call and kept so onActivityResult can forward every
     * activity result to the latest manager.
     */
    private SocialLoginManager socialLoginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the manifest's application class to be BilliApp; otherwise it throws
        // ClassCastException.
        app = (BilliApp) getApplicationContext();
        // Built here so it exists before any showLoading or hideLoading call, which use it without
        // a null check.
        progressDialog = DialogUtil.makeProgressDialog(this);

        socialLoginSetting = new SocialLoginSetting();

        // close when screen is turned off, and watch for an invalid login token
        registerReceivers();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding runs after inflation so the @Bind fields can find their views;
        // ivBlurredActivityBackground stays null when the layout lacks it.
        ButterKnife.bind(this);
    }

    /**
     * Does nothing while the activity is finishing, so no dialog is attached to a window that is
     * going away; repeated calls show the dialog only once.
     */
    public void showLoading() {
        if (isFinishing()) {
            return;
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoading() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public BilliApp getApp() {
        return app;
    }

    /**
     * Starts cls with CLEAR_TOP, which removes an existing instance of cls in the task and
     * everything above it. Starting it for a result lets the code it returns reach this activity's
     * onActivityResult.
     */
    public void startBilliActivity(Class<?> cls) {
        Intent i = new Intent(this, cls);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(i, REQUEST_CLOSE_ALL);
    }

    public void startBilliActivityWithAnimation(Class<?> cls) {
        startBilliActivity(cls);
        // The override must follow the start call to replace that transition; the exit animation 0
        // leaves this activity unanimated.
        overridePendingTransition(R.anim.slide_in_left, 0);
    }

    /**
     * Starts cls first, then finishes this activity with RESULT_CLOSE_ALL, which makes the
     * activity below finish too. The new activity was started by this one, so it stays while the
     * older chain closes.
     */
    public void startBilliActivityWithClearStack(Class<?> cls) {
        startBilliActivity(cls);
        finishWithClearStack();
    }

    /**
     * Same launch as startBilliActivity, with the entries of extra copied into the intent.
     */
    public void startBilliActivityWithExtra(Class<?> cls, Bundle extra) {
        Intent i = new Intent(this, cls);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtras(extra);
        startActivityForResult(i, REQUEST_CLOSE_ALL);
    }

    public void startBilliActivityWithExtraWithAnimation(Class<?> cls, Bundle extra) {
        startBilliActivityWithExtra(cls, extra);
        overridePendingTransition(R.anim.slide_in_left, 0);
    }

    public void startBilliActivityWithExtraWithClearStack(Class<?> cls, Bundle extra) {
        startBilliActivityWithExtra(cls, extra);
        finishWithClearStack();
    }

    /**
     * Opens BilliWebActivity with the extras "title" and "url"; like the other helpers it is
     * started for a result, so close codes propagate back from it.
     */
    public void startBilliWebActivity(String title, String url) {
        Intent i = new Intent(this, BilliWebActivity.class);
        i.putExtra("title", title);
        i.putExtra("url", url);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(i, REQUEST_CLOSE_ALL);
    }

    public void startBilliWebActivity(int titleResId, String url) {
        startBilliWebActivity(getString(titleResId), url);
    }

    public void startBilliWebActivityWithAnimation(int titleResId, String url) {
        startBilliWebActivity(getString(titleResId), url);
        overridePendingTransition(R.anim.slide_in_left, 0);
    }

    public void startBilliWebActivityWithAnimation(String title, String url) {
        startBilliWebActivity(title, url);
        overridePendingTransition(R.anim.slide_in_left, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the current social login manager first, whatever the request code,
        // so it can pick out its own requests.
        if (socialLoginManager != null) {
            socialLoginManager.callOnActivityResult(requestCode, resultCode, data);
        }

        // Example: A starts B and B starts C through the helpers; C finishes with
        // RESULT_CLOSE_ALL, B receives it here and finishes with the same code, then A does the
        // same, emptying the chain.
        switch (resultCode) {
            case RESULT_CLOSE_ALL:
                finishWithClearStack();
                break;

            case RESULT_CLOSE_TO_MAIN:
                // MainActivity ends the RESULT_CLOSE_TO_MAIN cascade by neither finishing nor
                // passing the code on, so it is the activity left standing.
                if (!(this instanceof MainActivity)) {
                    setResult(RESULT_CLOSE_TO_MAIN);
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The result is set before finish so the caller's onActivityResult sees RESULT_CLOSE_ALL and
     * continues the cascade.
     */
    protected void finishWithClearStack() {
        setResult(RESULT_CLOSE_ALL);
        finish();
    }

    protected void finishWithAnimation() {
        finish();
        // The animation override has to come right after finish to affect the closing transition.
        overridePendingTransition(0, R.anim.slide_out_left);
    }

    private void registerReceivers() {
        // screen off
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // Priority 1000 is the upper end of the range applications are meant to use for broadcast
        // receivers.
        filter.setPriority(1000);

        // Each live activity registers its own receiver, so turning the screen off finishes every
        // activity built on this class that has not yet been destroyed.
        screenOffReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    finish();
                }
            }
        };

        registerReceiver(screenOffReceiver, filter);

        // invalid token
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent inside
        // this app process reach it.
        intentFilter.addAction("com.zenvitec.adhours.action.INVALID_LOGIN_TOKEN");

        invalidLoginTokenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.zenvitec.adhours.action.INVALID_LOGIN_TOKEN")) {
                    // The flag and message are stored first so a broadcast arriving while paused
                    // is replayed by onResume; when the activity is resumed it is handled at once.
                    invalidLoginTokenReceived = true;
                    loginErrorMessage = intent.getStringExtra("message");
                    if (resumed) {
                        handleInvalidLoginToken(loginErrorMessage);
                    }
                }
            }
        };

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(invalidLoginTokenReceiver, intentFilter);
    }

    /**
     * Shows the message, clears stored login data, and finishes with RESULT_CLOSE_ALL so every
     * activity below also closes, then opens LoginSignupActivity as a new screen.
     */
    private void handleInvalidLoginToken(String errorMessage) {
        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        app.clearDataForLogout();
        finishWithClearStack();
        startActivity(new Intent(this, LoginSignupActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Each receiver is unregistered from the manager it was registered with: the activity for
        // screen-off, LocalBroadcastManager for the token.
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
        }
        if (invalidLoginTokenReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(invalidLoginTokenReceiver);
        }
        // Dismissing the progress dialog here keeps it from outliving its activity's window.
        hideLoading();
        super.onDestroy();
    }

    /**
     * Clears login data, then starts the login screen while closing every activity started through
     * these helpers.
     */
    public void logout() {
        app.clearDataForLogout();
        startBilliActivityWithClearStack(LoginSignupActivity.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds the dialog from a custom layout. The positive button opens an email chooser through
     * BilliEmailChooserHelper with a subject that includes the email, and a separate login button
     * inside the layout opens LoginActivity with the email passed along.
     */
    public void showSocialLoginSignUpErrorDialogDuplicatedEmail(final String email,
            BaseSocialLoginSetting.LoginType loginType) {
        String socialLoginDisplayName = loginType.getDisplayName();
        String messageFormat = getString(R.string.login_signup_social_login_already_message);
        // The format string receives the login type's display name first and the email second.
        String message = String.format(messageFormat, socialLoginDisplayName, email);

        View contentView = getLayoutInflater().inflate(R.layout.dialog_social_login_already, null);
        TextView tvTitle = contentView.findViewById(R.id.dialog_social_login_already_title);
        tvTitle.setText(getString(R.string.login_signup_social_login_already_title));

        TextView tvMessage = contentView.findViewById(R.id.dialog_social_login_already_message);
        tvMessage.setText(message);

        // dialog is final so the login button listener below can dismiss it; inside the wrapper's
        // button callbacks, the parameter named dialog shadows it.
        final Dialog dialog = new AlertDialogWrapper.Builder(this)
                .setView(contentView)
                .setPositiveButton(R.string.login_signup_social_login_already_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String subjectFormat = getString(R.string.login_signup_social_login_already_email_title);
                        String subject = String.format(subjectFormat, email);
                        String body = getString(R.string.login_signup_social_login_already_email_message);

                        BilliEmailChooserHelper.openEmailChooserForContact(BaseActivity.this, subject,
                                body);

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();

        // The login button is part of the inflated view rather than a dialog button, so its
        // listener is attached after show and must dismiss the dialog itself.
        Button btnLogin = contentView.findViewById(R.id.dialog_social_login_already_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("email", email);
                startBilliActivityWithExtra(LoginActivity.class, bundle);
                dialog.dismiss();
            }
        });
    }

    /**
     * First step of the post-login chain: refresh device info, then on success call
     * requestAppConfig, which opens MainActivity; on failure only a toast appears and the user
     * stays here.
     */
    protected void updateDeviceAndGoMain() {
        showLoading();

        app.getDeviceInfo().update(new DeviceInfo.DeviceInfoUpdateListener() {
            @Override
            public void onUpdated() {
                hideLoading();
                requestAppConfig();
            }

            @Override
            public void onError(int statusCode, String message) {
                hideLoading();
                Toast.makeText(getApplicationContext(), getString(R.string.error_network),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    private void requestAppConfig() {
        // The request sends os, version code, user id and the build parameters; putAll runs last,
        // so a build parameter with the same key as one above replaces it.
        Map<String, String> param = new HashMap<>();
        param.put("os", "android");
        param.put("version", Integer.toString(VersionUtil.getVersionCode(this)));
        param.put("user_id", app.getPreference().getUserId());
        param.putAll(DeviceInfoUtil.getBuildParameters());

        app.getClient().requestGet("/support/app_config/", param, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object data) {
                // The response body is cast to JSONObject, which throws if it is anything else.
                handleAppConfig((JSONObject) data);
            }

            @Override
            public void onError(int statusCode, String error) {
                showNetworkErrorDialog();
            }

            @Override
            public void onEnd() {

            }

            // MainActivity opens with the stack cleared only when the config parses; a
            // JSONException shows the network error dialog instead.
            public void handleAppConfig(JSONObject jsonObject) {
                try {
                    app.getConfig().updateAppConfig(jsonObject);
                    startBilliActivityWithClearStack(MainActivity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNetworkErrorDialog();
                }
            }
        });
    }

    /**
     * Shared by the app-config failure paths and by the social-login token parse failure.
     */
    private void showNetworkErrorDialog() {
        DialogUtil
                .showAlertDialog(this, getString(R.string.app_name_desc),
                        getString(R.string.error_network), false);
    }


    /**
     * Shown when a test-mode social login succeeds or meets a duplicate email; choosing logout
     * runs logout, which clears data and returns to the login screen.
     */
    private void showTestUsageLoginError() {
        new AlertDialogWrapper.Builder(this)
                .setMessage(R.string.test_usage_login_error)
                .setPositiveButton(R.string.test_usage_login_error_logout,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                logout();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create()
                .show();
    }

    /**
     * All three popup bar themes style the same views and need the layout to contain popup_layout,
     * popup_title, popup_close_icon, popup_info_icon and both underlines, or findViewById returns
     * null and the call throws.
     */
    protected void setPopupBarTransparentTheme() {
        findViewById(R.id.popup_layout).setBackgroundColor(Color.TRANSPARENT);
        ((TextView) findViewById(R.id.popup_title)).setTextColor(
                getResources().getColor(R.color.white));
        ((ImageView) findViewById(R.id.popup_close_icon)).setBackgroundResource(
                R.drawable.btn_back_arrow_white);
        ((ImageView) findViewById(R.id.popup_info_icon)).setBackgroundResource(
                R.drawable.btn_info_white);
        findViewById(R.id.popup_underline_short).setBackgroundColor(
                getResources().getColor(R.color.white));
        findViewById(R.id.popup_underline_long).setBackgroundColor(
                getResources().getColor(R.color.white));
    }

    protected void setPopupBarWhiteTheme() {
        findViewById(R.id.popup_layout).setBackgroundColor(Color.WHITE);
        ((TextView) findViewById(R.id.popup_title)).setTextColor(
                getResources().getColor(R.color.popup_bar_white_theme_text));
        ((ImageView) findViewById(R.id.popup_close_icon)).setBackgroundResource(
                R.drawable.btn_back_arrow_gray);
        ((ImageView) findViewById(R.id.popup_info_icon)).setBackgroundResource(
                R.drawable.btn_info_gray);
        findViewById(R.id.popup_underline_short).setBackgroundColor(
                getResources().getColor(R.color.popup_bar_white_theme_underline));
        findViewById(R.id.popup_underline_long).setBackgroundColor(
                getResources().getColor(R.color.popup_bar_white_theme_underline));
    }

    /**
     * Differs from the white theme only in using the main_background colour resource for the bar
     * background.
     */
    protected void setPopupBarGrayTheme() {
        findViewById(R.id.popup_layout).setBackgroundResource(R.color.main_background);
        ((TextView) findViewById(R.id.popup_title)).setTextColor(
                getResources().getColor(R.color.popup_bar_white_theme_text));
        ((ImageView) findViewById(R.id.popup_close_icon)).setBackgroundResource(
                R.drawable.btn_back_arrow_gray);
        ((ImageView) findViewById(R.id.popup_info_icon)).setBackgroundResource(
                R.drawable.btn_info_gray);
        findViewById(R.id.popup_underline_short).setBackgroundColor(
                getResources().getColor(R.color.popup_bar_white_theme_underline));
        findViewById(R.id.popup_underline_long).setBackgroundColor(
                getResources().getColor(R.color.popup_bar_white_theme_underline));
    }

    /**
     * Only shows the short underline and hides nothing, so calling both underline methods shows
     * both.
     */
    protected void setPopupBarShortUnderline() {
        findViewById(R.id.popup_underline_short).setVisibility(View.VISIBLE);
    }

    protected void setPopupBarLongUnderline() {
        findViewById(R.id.popup_underline_long).setVisibility(View.VISIBLE);
    }

    /**
     * Each shorter overload resolves to the four-argument form with a null listener, so the close
     * icon falls back to finishWithAnimation.
     */
    protected void setPopupBarTitle(int titleResId, Boolean showClose) {
        setPopupBarTitle(getString(titleResId), showClose, null);
    }

    protected void setPopupBarTitle(int titleResId) {
        setPopupBarTitle(getString(titleResId), true, null);
    }

    protected void setPopupBarTitle(String title) {
        setPopupBarTitle(title, true, null);
    }

    protected void setPopupBarTitle(String title, Boolean showClose,
            View.OnClickListener onClickListener) {
        ImageView closeIcon = findViewById(R.id.popup_close_icon);

        ((TextView) findViewById(R.id.popup_title)).setText(title);

        // showClose is a boxed Boolean and must not be null, since unboxing null here throws
        // NullPointerException.
        if (showClose) {
            closeIcon.setVisibility(View.VISIBLE);

            if (onClickListener == null) {
                closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithAnimation();
                    }
                });
            } else {
                closeIcon.setOnClickListener(onClickListener);
            }
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            closeIcon.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Requires a layout with blured_background bound through setContentView. With no lock screen
     * image URL it shows default_bg directly; otherwise Picasso shows default_bg while loading and
     * on error, and blurTarget blurs the loaded bitmap.
     */
    protected void setActivityBackground() {
        if (ivBlurredActivityBackground == null) {
            throw new IllegalStateException(
                    "ivBlurredActivityBackground is null, can't setActivityBackground");
        }
        String imageUrl = app.getGlobalVariables().getLockScreenImageUrl();
        if (StringUtils.isEmpty(imageUrl)) {
            ivBlurredActivityBackground.setBackgroundResource(R.drawable.default_bg);
        } else {
            Picasso.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.default_bg)
                    .error(R.drawable.default_bg)
                    .into(blurTarget);
        }
    }

    /**
     * Shows the info icon without attaching any dialog to it.
     */
    protected void setPopupBarInfo() {
        ImageView iconInfo = findViewById(R.id.popup_info_icon);
        iconInfo.setVisibility(View.VISIBLE);
    }

    protected void setPopupBarInfo(int infoString) {
        // With no helpName an empty one is passed, and clickHere defaults to false.
        setPopupBarInfo(this, getString(R.string.help_icon_title), getString(infoString), false, "");
    }

    protected void setPopupBarInfo(int infoString, String helpName) {
        setPopupBarInfo(this, getString(R.string.help_icon_title), getString(infoString), false,
                helpName);
    }

    protected void setPopupBarInfo(int infoString, boolean clickhere, String helpName) {
        setPopupBarInfo(this, getString(R.string.help_icon_title), getString(infoString),
                clickhere, helpName);
    }

    /**
     * Makes the info icon visible and hands it to DialogUtil.showAlertDialogWithClick with the
     * title, message, clickHere flag, app and helpName; how a tap opens the dialog is decided
     * there.
     */
    protected void setPopupBarInfo(final BaseActivity context, String title, String message,
            boolean clickHere, final String helpName) {
        ImageView iconInfo = findViewById(R.id.popup_info_icon);
        iconInfo.setVisibility(View.VISIBLE);
        DialogUtil
                .showAlertDialogWithClick(context, iconInfo, title, message, clickHere, app,
                        helpName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed is set before the flag check, so a later broadcast is handled at once by the
        // receiver, while one received during the pause is handled here.
        resumed = true;
        if (invalidLoginTokenReceived) {
            handleInvalidLoginToken(loginErrorMessage);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out animation runs only when this is not the task root, that is when going
        // back returns to another activity in the task.
        if (!isTaskRoot()) {
            overridePendingTransition(0, R.anim.slide_out_left);
        }
    }

    /**
     * A new manager replaces the previous one even for a disabled type, and a disabled type does
     * nothing more. Otherwise it calls getSocialProfile, then callLogin with no captcha. The login
     * listener then saves the session, asks for sign-up, reports a duplicate email or another
     * error, or shows a captcha that retries callLogin with the answer; onEnd hides the progress
     * dialog shown after the profile arrives.
     */
    public void startSocialLogin(BaseSocialLoginSetting.LoginType loginType, final boolean isTest) {
        socialLoginManager = new SocialLoginManager(this, loginType);
        if (socialLoginSetting.isEnabled(loginType)) {

            socialLoginManager.getSocialProfile(new SocialLoginManager.ProfileListener() {
                @Override
                public void onSuccess(final SocialProfile socialProfile) {
                    BilliLog.d("startSocialLogin", "getSocialProfile success");
                    // The profile can arrive after the user has left, so a finishing activity
                    // ignores it.
                    if (isFinishing()) {
                        return;
                    }

                    showLoading();
                    socialLoginManager.setLoginListener(new SocialLoginManager.LoginListener() {
                        @Override
                        public void onLoginSuccess(JSONObject data) {
                            BilliLog.d("startSocialLogin", "onLoginSuccess");

                            // In test mode a successful login is not used; the user is offered
                            // logout instead.
                            if (isTest) {
                                showTestUsageLoginError();
                            } else {
                                try {
                                    // Order is token, user data, lock activation, social login
                                    // info, then the device update; a missing login_token key
                                    // throws before anything is saved.
                                    getApp().getPreference()
                                            .saveLoginToken(data.getString("login_token"));
                                    getApp().getUser_2().parseJsonAndSave(data);
                                    getApp().activateLock();

                                    saveSocialLoginInfo(socialProfile,
                                            socialLoginManager.getCurrentLoginType());
                                    updateDeviceAndGoMain();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showNetworkErrorDialog();
                                }

                            }
                        }

                        @Override
                        public void onSignUpRequired(SocialProfile profile) {
                            BilliLog.d("startSocialLogin", "onSignUpRequired");

                            // Profile fields go to ProfileActivity as string extras, and is_test
                            // is present only for a test login.
                            Bundle bundle = new Bundle();
                            bundle.putString("social_email", profile.getEmail());
                            bundle.putString("social_id", profile.getId());
                            bundle.putString("social_token", profile.getToken());
                            bundle.putString("social_gender", profile.getGender());
                            bundle.putString("social_name", profile.getName());
                            bundle.putString("social_login_type",
                                    socialLoginManager.getCurrentLoginType().toString());
                            if (isTest) {
                                bundle.putString("is_test", "1");
                            }

                            startBilliActivityWithExtra(ProfileActivity.class, bundle);
                        }

                        @Override
                        public void onErrorDuplicatedEmail(final String email) {
                            BilliLog.d("startSocialLogin", "onErrorDuplicatedEmail : " + email);

                            if (isTest) {
                                showTestUsageLoginError();
                            } else {
                                showSocialLoginSignUpErrorDialogDuplicatedEmail(email,
                                        socialLoginManager.getCurrentLoginType());
                            }
                        }

                        @Override
                        public void onErrorOthers(String message) {
                            // A server message appears in a dialog; without one a generic network
                            // error toast is shown.
                            if (message != null) {
                                DialogUtil.showAlertDialog(BaseActivity.this, message);
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.error_network),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onShowCaptcha(String captchaUrl, boolean isError) {
                            // isError marks a retry after a wrong answer, so the toast appears
                            // before the new captcha.
                            if (isError) {
                                Toast.makeText(BaseActivity.this,
                                        getString(R.string.captcha_wrong_answer), Toast.LENGTH_SHORT)
                                        .show();
                            }

                            Captcha.showCaptcha(BaseActivity.this, captchaUrl,
                                    new Captcha.CallbackListener() {
                                        @Override
                                        public void onSubmit(String captchaAnswer) {
                                            socialLoginManager.callLogin(BaseActivity.this, captchaAnswer);
                                        }
                                    });
                        }

                        @Override
                        public void onEnd() {
                            hideLoading();
                        }
                    });
                    // First login attempt, without a captcha answer; setLoginListener runs before
                    // it so every outcome reaches the listener above.
                    socialLoginManager.callLogin(BaseActivity.this, null);
                }

                @Override
                public void onFail(String message) {
                    BilliLog.d("startSocialLogin", "getSocialProfile fail");
                    if (isFinishing()) {
                        return;
                    }

                    DialogUtil.showAlertDialog(BaseActivity.this, message);
                }
            });


        }
    }

    /**
     * Held in a field so the activity keeps a strong reference to the Target while Picasso loads
     * into it.
     */
    private Target blurTarget = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            try {
                // Blurring can run out of memory; that error is caught and default_bg shown
                // instead of the blurred image.
                Bitmap blurBitmap = ImageUtil.fastblur(bitmap, BACKGROUND_BLUR_RADIUS);
                ivBlurredActivityBackground.setImageBitmap(blurBitmap);
            } catch (OutOfMemoryError oom) {
                BilliLog.w(TAG, "ImageUtil.fastblur OutOfMemoryError", oom);
                ivBlurredActivityBackground.setBackgroundResource(R.drawable.default_bg);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Because setActivityBackground sets error(default_bg), this drawable is default_bg;
            // placeholder and error go to the background, while a blurred bitmap goes to the
            // image.
            ivBlurredActivityBackground.setBackgroundDrawable(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            ivBlurredActivityBackground.setBackgroundDrawable(placeHolderDrawable);
        }
    };

    /**
     * The sign-up button opens SignupFromTestActivity with trackingName under the key
     * tracking_name; close only dismisses.
     */
    public void showSignUpDialogFromTest(int messageResourceId, final String trackingName) {
        new AlertDialogWrapper.Builder(this)
                .setTitle(R.string.home_test_signup_popup_title)
                .setMessage(messageResourceId)
                .setPositiveButton(R.string.home_test_signup_popup_signup,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bundle bundle = new Bundle();
                                bundle.putString("tracking_name",
                                        trackingName);
                                startBilliActivityWithExtra(SignupFromTestActivity.class, bundle);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.close,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create()
                .show();
    }

    /**
     * Asks the server whether to show a review dialog for eventName, adding extra_data only when
     * given; on a network error nothing is shown.
     */
    public void showAppReviewDialog(String eventName, String extraData) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("event_type", eventName);

        if (extraData != null) {
            params.put("extra_data", extraData);
        }
        app.getClient()
                .requestGet("/support/app_review_dialog/",
                        params, new BilliClient.ResponseListener() {
                            @Override
                            public void onSuccess(Object data) {
                                handleAppReviewDialog((JSONObject) data);
                            }

                            @Override
                            public void onError(int statusCode, String error) {

                            }

                            @Override
                            public void onEnd() {

                            }

                            public void handleAppReviewDialog(JSONObject data) {
                                try {
                                    // The title, description and both button texts are required,
                                    // and a missing one ends with a logged JSONException and no
                                    // dialog. The links use optString, so a button without a link
                                    // opens nothing.
                                    final String title = data.getString("title");
                                    final String message = data.getString("description");

                                    final String okButtonMessage = data
                                            .getJSONObject("ok_button")
                                            .getString("text");
                                    final String cancelButtonMessage = data
                                            .getJSONObject("cancel_button")
                                            .getString("text");
                                    final String okButtonLink = data
                                            .getJSONObject("ok_button")
                                            .optString("link");
                                    final String cancelButtonLink = data
                                            .getJSONObject("cancel_button")
                                            .optString("link");

                                    // setCancelable(false) means the dialog can only close through
                                    // its two buttons, so each review prompt records one response.
                                    new AlertDialogWrapper.Builder(BaseActivity.this)
                                            .setTitle(title)
                                            .setMessage(message)
                                            .setPositiveButton(okButtonMessage,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            if (!okButtonLink.equals("")) {
                                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                                        Uri.parse(okButtonLink)));
                                                            }
                                                            // Accepting marks participation and tracks a
                                                            // positive response; the cancel button instead
                                                            // increments a cancel count and tracks a negative
                                                            // one.
                                                            app.getPreference().setAppReviewParticipated(true);
                                                            app.getTracker().trackingResponseToAppReviewRequest(true);
                                                            dialog.dismiss();
                                                        }
                                                    })
                                            .setNegativeButton(cancelButtonMessage,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            if (!cancelButtonLink.equals("")) {
                                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                                        Uri.parse(cancelButtonLink)));
                                                            }
                                                            app.getPreference().incrAppReviewCancelCount();
                                                            app.getTracker().trackingResponseToAppReviewRequest(false);
                                                            dialog.dismiss();
                                                        }
                                                    })
                                            .setCancelable(false)
                                            .create()
                                            .show();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * Stores the social id and the toString form of the login type, the same form sent as
     * social_login_type when sign-up is required.
     */
    public void saveSocialLoginInfo(SocialProfile profile, BaseSocialLoginSetting.LoginType loginType) {
        getApp().getPreference().saveSocialLoginId(profile.getId());
        getApp().getPreference().saveSocialLoginType(loginType.toString());
    }

    /**
     * Creates a new BilliPostman for each call and sends a ping through it.
     */
    public void sendActiveUserPing() {
        new BilliPostman(app).sendPing();
    }
}
