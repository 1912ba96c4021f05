/*
 * Runs app start-up: once a Google Play services check passes, it starts location, advertising id
 * loading and the Facebook SDK, saves an AppLink recommender code, records redirect targets from
 * the intent and requests the app config. The config response picks the next step: an exit dialog
 * for a blocked device or maintenance, an update prompt, login validation for a registered user,
 * or login/signup. Validation leads to MainActivity with redirect_flag, or back to login/signup on
 * a server error. The started flag, set in onStart and cleared in onStop, gates the network error
 * dialog and the delayed finish scheduled on pause.
 */
package com.zenvitec.adhours.home.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.widget.Toast;

import bolts.AppLinks;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.BilliEmailChooserHelper;
import com.zenvitec.adhours.BilliErrorCode;
import com.zenvitec.adhours.BilliFCMHelper;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.BilliUtil;
import com.zenvitec.adhours.util.DeviceInfoUtil;
import com.zenvitec.adhours.util.DialogUtil;
import com.zenvitec.adhours.util.VersionUtil;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    BilliApp app;
    /**
     * Set only when the launching intent or URI names a tab; passed to MainActivity as
     * redirect_flag.
     */
    boolean redirectFlag = false;
    /**
     * True from onStart until onStop or the delayed finish clears it; the error dialog and the
     * delayed finish act only while it is set.
     */
    boolean started = false;
    BroadcastReceiver invalidLoginReceiver = null;
    private final static int PLAY_SERVICES_REQUEST_CODE = 9000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Launch the lock screen SDK
        BuzzScreen.getInstance().launch();
        // Get application instance
        app = (BilliApp) this.getApplicationContext();
        // Register receiver for invalid login
        registerInvalidLoginReceiver();
        // Check Play Service and continue
        if (checkPlayServices()) {
            // Start location service
            app.getLocationManager().connectAndSave();
            // Load google advertising id
            app.getAdidLoader().load(null);
            // Initialize Facebook SDK
            FacebookSdk.sdkInitialize(this.getApplicationContext());
            // Get target URI from Facebook AppLink
            final Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(this, this.getIntent());
            // Only a link that carries recommender_code is handled; other AppLinks and ordinary
            // launches pass through untouched.
            if (targetUrl != null && targetUrl.getQueryParameter("recommender_code") != null) {
                // recommender_code is sent from AppLink base64 encoded
                try {
                    // The parameter is Base64 decoded with NO_WRAP and the bytes are turned into a
                    // string with the platform default charset; malformed Base64 throws
                    // IllegalArgumentException, caught below, and then no code is saved.
                    String recommenderCode = new String(Base64.decode(targetUrl.getQueryParameter("recommender_code"), Base64.NO_WRAP));
                    app.getPreference().setRecommenderCode(recommenderCode);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // Request app config
            requestAppConfig();
            // Send launching log
            app.getTracker().trackingLaunch(this);
            // Reset lock screen image url
            app.getGlobalVariables().setLockScreenImageUrl(null);
            // Handle redirect mode
            handleRedirectFromIntent();
            // Register FCM token if user is not signed in
            if (!app.getUser_2().isRegistered()) {
                BilliFCMHelper.registerToken(this);
            } else {
                // Signed in: retry registering the FCM token
                BilliFCMHelper.retryRegisterToken(this);
            }
        }
    }

    private void handleRedirectFromIntent() {
        // A data URI takes precedence: when one is present the extras are not read at all.
        if (this.getIntent() != null) {
            // Redirect through uri scheme
            Uri uriWebAccess = this.getIntent().getData();
            if (uriWebAccess == null) {
                // Redirect through intent extras
                Bundle extras = this.getIntent().getExtras();
                if (extras != null) {
                    this.redirectFromExtras(extras);
                }
            } else {
                this.redirectFromUri(uriWebAccess);
            }
        }
    }

    /**
     * Reads tab, sub_tab and extra_data in that order and stops at the first missing one, so a
     * value is stored only when all earlier ones are present; for example, extras with tab and
     * extra_data but no sub_tab store just the tab.
     */
    private void redirectFromExtras(final Bundle extras) {
        String value;
        // check tab
        value = extras.getString("tab");
        if (value == null) {
            return;
        }

        app.getGlobalVariables().setRedirectTab(value);
        redirectFlag = true;
        BilliLog.d("setRedirectFromExtra", String.format("tab:%s", value));

        // check sub_tab
        value = extras.getString("sub_tab");
        if (value == null) {
            return;
        }

        app.getGlobalVariables().setRedirectSubTab(value);
        BilliLog.d("setRedirectFromExtra", String.format("sub_tab:%s", value));

        // check extra_data
        value = extras.getString("extra_data");
        if (value == null) {
            return;
        }

        app.getGlobalVariables().setRedirectExtraData(value);
        BilliLog.d("setRedirectFromExtra", String.format("extra:%s", value));
    }

    /**
     * Follows the same chain as redirectFromExtras, but reads URI query parameters; for example,
     * ?tab=a&sub_tab=b stores both values, sets redirectFlag and leaves the extra data untouched.
     */
    private void redirectFromUri(final Uri UriWebAccess) {
        String value;
        value = UriWebAccess.getQueryParameter("tab");
        if (value == null) {
            return;
        }

        app.getGlobalVariables().setRedirectTab(value);
        redirectFlag = true;
        BilliLog.d("setRedirectFromUri", String.format("tab:%s", value));

        // check sub_tab
        value = UriWebAccess.getQueryParameter("sub_tab");
        if (value == null) {
            return;
        }

        app.getGlobalVariables().setRedirectSubTab(value);
        BilliLog.d("setRedirectFromUri", String.format("sub_tab:%s", value));

        // check extra_data
        value = UriWebAccess.getQueryParameter("extra_data");
        if (value == null) {
            return;
        }

        app.getGlobalVariables().setRedirectExtraData(value);
        BilliLog.d("setRedirectFromUri", String.format("extra:%s", value));
    }

    private void requestAppConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("os", "android");
        // The installed version code is sent as a decimal string.
        params.put("version", Integer.toString(VersionUtil.getVersionCode(this)));
        // Registered users are identified by user id; others send country parameters instead.
        if (app.getUser_2().isRegistered()) {
            params.put("user_id", app.getPreference().getUserId());
        } else {
            params.putAll(BilliUtil.getCountryParameters(app));
        }
        // Build and device info parameters are merged last, so they replace any earlier key with
        // the same name.
        params.putAll(DeviceInfoUtil.getBuildParameters());
        params.putAll(app.getDeviceInfo().getDeviceInfoParams());
        app.getClient().requestGet("/support/app_config/",
                params, new BilliClient.ResponseListener() {
                    @Override
                    public void onSuccess(Object data) {
                        showAppConfig((JSONObject) data);
                    }

                    public void showAppConfig(JSONObject data) {
                        try {
                            // Invalid check
                            if (data.optBoolean("invalid_device", false)) {
                                String invalidTitle = data.getString("invalid_device_title");
                                String invalidContents = data.getString("invalid_device_contents");
                                // Show message and exit app
                                SplashHelper.showDialogFromServer(SplashActivity.this, invalidTitle, invalidContents, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        SplashActivity.this.finish();
                                    }
                                });
                                return;
                            }

                            // Update check
                            final int AppLatestVersion = Integer.parseInt(data.getString("app_latest_version"));
                            // getString throws JSONException when a key is missing, and the catch
                            // below turns that into the network error dialog.
                            final String updateMessage = data.getString("notice");
                            final String pUrl = data.getString("market_url");

                            // Maintenance check
                            String maintenanceTitle = data.getString("maintenance_title");
                            final String maintenanceContents = data.getString("maintenance_contents");

                            // Save app config
                            app.getConfig().updateAppConfig(data);

                            // A title of zero or one character counts as no maintenance; an empty
                            // title, for example, moves on to the version check.
                            if (maintenanceTitle.length() > 1) {
                                SplashHelper.showDialogFromServer(SplashActivity.this, maintenanceTitle, maintenanceContents, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        SplashActivity.this.finish();
                                    }
                                });
                            } else if (VersionUtil.getVersionCode(SplashActivity.this) < AppLatestVersion) {
                                SplashHelper.showUpdate(SplashActivity.this, updateMessage, pUrl);
                            } else {
                                if (app.getUser_2().isRegistered()) {
                                    // Already logged in, Go to validate users
                                    validateLogin();
                                } else {
                                    // Not logged in, Go to login or signup page.
                                    app.getTracker().trackingFirstRun();
                                    goToLoginSignup();
                                }
                            }
                        } catch (JSONException e) {
                            // A JSON error ends in the network error dialog, which appears only
                            // while started is true.
                            e.printStackTrace();
                            showNetworkErrorAndExit();
                        }
                    }

                    @Override
                    public void onError(final int code,
                                        final String message) {
                        // An unsupported region gets its own dialog: contact opens an email
                        // chooser without finishing, and close dismisses the dialog and finishes
                        // the activity.
                        if (code == BilliErrorCode.INVALID_COUNTRY) {
                            // Not supported region
                            Dialog alert = new AlertDialogWrapper.Builder(SplashActivity.this)
                                    .setMessage(message)
                                    .setPositiveButton(R.string.help_icon_contact, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    BilliEmailChooserHelper.openEmailChooserForContact(SplashActivity.this);
                                                }
                                            }
                                    )
                                    .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    })
                                    .create();
                            alert.show();
                        } else {
                            // Every other error code, server or transport, ends start-up with the
                            // network error dialog.
                            showNetworkErrorAndExit();
                        }
                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }

    private void showNetworkErrorAndExit() {
        // If app is closed ignore.
        if (started != true) {
            return;
        }
        DialogUtil.showAlertDialog(this,
                getString(R.string.app_name_desc),
                getString(R.string.error_network),
                false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        SplashActivity.this.finish();
                    }
                });
    }

    /**
     * Device info and pending install logs are sent before MainActivity starts; this activity is
     * not finished here but by the delayed finish scheduled in onPause.
     */
    private void goToMain() {
        sendDeviceInfo();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("redirect_flag", redirectFlag);
        startActivity(intent);
    }

    private void validateLogin() {
        app.getClient().requestPostWithLogin("/user/login_validate/", null, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object data) {
                showLoginValidate((JSONObject) data);
            }

            public void showLoginValidate(JSONObject data) {
                try {
                    // If the user object is missing or malformed, the error is only logged and the
                    // user still goes on to MainActivity without a user update.
                    app.getUser_2().parseJsonAndSave(data.getJSONObject("user"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                goToMain();
            }

            @Override
            public void onError(final int code,
                                final String message) {
                // A server-side rejection logs the user out and opens login/signup with the
                // server's message; transport failures show the network error dialog.
                if (BilliErrorCode.isServerCode(code)) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    app.clearDataForLogout();
                    goToLoginSignup();
                } else {
                    showNetworkErrorAndExit();
                }
            }

            @Override
            public void onEnd() {
            }
        });
    }

    private void sendDeviceInfo() {
        // Send device info before go to main
        app.getDeviceInfo().update(null);
        // Resend not sent install log
        app.getInstallTracker().resendNotSentInstallLog();
    }

    private void goToLoginSignup() {
        startActivity(new Intent(this, LoginSignupActivity.class));
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            BilliLog.d("SplashActivity", "Google Play services is available.");
            return true;
        } else {
            // When services are unavailable, only the Play services error dialog appears, and
            // onCreate skips all later setup, including the config request.
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_REQUEST_CODE).show();
            return false;
        }
    }

    /**
     * Finishes the splash 100 ms after a pause, but only if started is still true by then; if
     * onStop has already run, the activity is left unfinished. Clearing started stops a second
     * scheduled run from finishing again.
     */
    private void finishAfterDelay() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    BilliLog.d("SplashActivity", "finishAfterDelay");
                    finish();
                    started = false;
                }
            }
        }, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Log app activation for Facebook
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        BilliLog.d("SplashActivity", "onPause");
        finishAfterDelay();
        AppEventsLogger.deactivateApp(this);
        if (invalidLoginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(invalidLoginReceiver);
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        BilliLog.d("SplashActivity", "onStart");
    }

    @Override
    protected void onStop() {
        // Location, connected in onCreate, is disconnected on every stop.
        app.getLocationManager().disconnect();

        started = false;
        BilliLog.d("SplashActivity", "onStop");
        super.onStop();
    }

    /**
     * Registers with LocalBroadcastManager only, so only broadcasts sent inside this app that way
     * arrive; each one shows its message extra, clears the login data and opens login/signup.
     */
    private void registerInvalidLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvitec.adhours.action.INVALID_LOGIN_TOKEN");
        invalidLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.zenvitec.adhours.action.INVALID_LOGIN_TOKEN")) {
                    // Login token became invalid: log out and go to login
                    Toast.makeText(getApplicationContext(), intent.getStringExtra("message"), Toast.LENGTH_LONG).show();
                    app.clearDataForLogout();
                    goToLoginSignup();
                }
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(invalidLoginReceiver, filter);
    }
}
