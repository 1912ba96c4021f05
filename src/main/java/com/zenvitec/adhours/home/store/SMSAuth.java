/*
 * Runs phone verification by SMS as a chain of dialogs and logged-in POST requests.
 * startAuthProcess fetches user info for the calling country code, prefills the device's number
 * and shows the send dialog. Sending posts the number, and on success the code-entry dialog
 * replaces the phone dialog. Submitting the code posts the phone and code, and on success it
 * closes that dialog and calls the AuthListener. The number, the country code and both dialogs are
 * shared fields, so showSendDialog must run before sendAuthSms, and showAuthDialog before a verify
 * or a retry.
 */
package com.zenvitec.adhours.home.store;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.BilliErrorCode;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.BaseActivity;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.DeviceInfoUtil;
import com.zenvitec.adhours.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSAuth {

    /*
        This class is used to execute authentication via sms message
     */
    BilliApp app;
    BaseActivity activity;
    AuthListener listener;

    /**
     * Prefilled from the device and replaced by the user's edit when Send is pressed; every send
     * and verify request posts this value.
     */
    String phoneNumber;
    /**
     * Empty until user info arrives, then holds the "country_code_calling" value shown beside the
     * number and prefixed to it in the auth dialog.
     */
    String countryCode;
    /**
     * Texts above and below the phone field, taken from the constructor's message; both stay empty
     * unless the split yields exactly two parts.
     */
    String messageTop = "";
    String messageBottom = "";

    /**
     * Kept as fields so the error callbacks can reopen them: phoneDialog after a failed first
     * send, authDialog after a failed resend or verify.
     */
    Dialog phoneDialog, authDialog;
    EditText phoneNumberInput;
    TextView verificationInput;

    /**
     * The message carries both send-dialog texts joined by the separator "split"; the listener may
     * be null.
     */
    public SMSAuth(BaseActivity activity, BilliApp app, String message, AuthListener listener) {
        countryCode = "";
        this.activity = activity;
        this.app = app;

        // Splits on the literal word "split". For example, "Enter your numbersplitWe will text
        // you" gives the top "Enter your number" and the bottom "We will text you". No separator,
        // or more than one, leaves both texts empty.
        String[] splited = message.split("split");
        if (splited.length == 2) {
            messageTop = splited[0];
            messageBottom = splited[1];
        }
        this.listener = listener;
    }

    public void startAuthProcess() {
        // Show progress dialog
        final ProgressDialog progressDialog = DialogUtil.makeProgressDialog(activity);
        progressDialog.show();

        // Posts with no parameters; onSuccess casts the response to a JSONObject.
        app.getClient().requestPostWithLogin("/user/info/", null, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                parseUserInfo((JSONObject)result);
            }

            public void parseUserInfo(JSONObject userInfo) {
                try {
                    // Read phone number automatically
                    countryCode = userInfo.getString("country_code_calling");
                    // A missing "country_code_calling" key throws before the dialog opens, so the
                    // user sees only a network-error toast.
                    phoneNumber = DeviceInfoUtil.getLocalPhoneNumber(activity, countryCode);
                    // Open phone number dialog
                    showSendDialog();

                } catch (JSONException e) {
                    Toast.makeText(activity, app.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int status, String url) {
                // Show error toast
                Toast.makeText(activity, app.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                // Close progress dialog
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void showSendDialog() {
        // Set layout
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_sms_send, null);
        TextView messageTopView = dialogView.findViewById(R.id.sms_send_message_top);
        messageTopView.setText(messageTop);
        TextView messageBottomView = dialogView.findViewById(R.id.sms_send_message_bottom);
        messageBottomView.setText(messageBottom);

        TextView codeView = dialogView.findViewById(R.id.sms_send_country_code);
        codeView.setText(countryCode);
        phoneNumberInput = dialogView.findViewById(R.id.sms_send_phone_number);
        phoneNumberInput.setText(phoneNumber);

        // Initialize dialog
        phoneDialog = new AlertDialogWrapper.Builder(activity)
                .setTitle(R.string.sms_send_title)
                .setView(dialogView)
                .setPositiveButton(R.string.sms_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The edited text replaces the prefilled number before sending, so both
                        // the request and the later auth dialog use what the user typed. Passing
                        // false marks a first send.
                        phoneNumber = phoneNumberInput.getText().toString();
                        // Ask server to send authentication code
                        sendAuthSms(false);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        phoneDialog.setCanceledOnTouchOutside(false);
        phoneDialog.show();
    }

    /**
     * The retry flag tells onError which dialog to reopen: false, from the phone dialog, reopens
     * phoneDialog, and true, from the auth dialog's retry link, reopens authDialog.
     */
    private void sendAuthSms(boolean retry) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);

        final ProgressDialog progressDialog = DialogUtil.makeProgressDialog(activity);
        progressDialog.show();

        app.getClient().requestPostWithLogin("/sms_auth/send/", params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                parseSendResult((JSONObject)result);
            }

            public void parseSendResult(JSONObject rewarded) {
                try {
                    // If "success" is missing, getString throws before the dialogs are switched,
                    // and a network-error toast is shown instead.
                    String message = rewarded.getString("success");
                    // Change phone dialog to auth dialog
                    phoneDialog.dismiss();
                    showAuthDialog(message);

                } catch (Exception e) {
                    // Show error toast
                    Toast.makeText(activity, activity.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int status, String url) {
                // When isServerCode accepts the status, the dialog the user came from is shown
                // again along with an alert built from the callback's url argument; any other
                // status only gets a toast.
                if (BilliErrorCode.isServerCode(status)) {
                    if (retry) {
                        // Reopen auth dialog
                        authDialog.show();
                    } else {
                        // Reopen phone dialog
                        phoneDialog.show();
                    }
                    DialogUtil.showAlertDialog(activity, url);
                } else {
                    // Show error toast
                    Toast.makeText(activity, activity.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onEnd() {
                // Close progress dialog
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void showAuthDialog(String message) {
        // Set layout
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_sms_auth, null);
        TextView messageView = dialogView.findViewById(R.id.sms_auth_message);
        messageView.setMovementMethod(new ScrollingMovementMethod());
        messageView.setText(message);

        // The country code is prepended directly, so code "82" and number "1012345678" display as
        // "821012345678".
        String codeString = countryCode + phoneNumber;
        TextView phoneView = dialogView.findViewById(R.id.sms_auth_phone_number);
        phoneView.setText(codeString);
        // Its text is trimmed before being sent as the auth code.
        verificationInput = (EditText) dialogView.findViewById(R.id.sms_auth_verification_number);

        // Re-initialize dialog
        authDialog = new AlertDialogWrapper.Builder(activity)
                .setTitle(R.string.sms_auth_title)
                .setView(dialogView)
                .setPositiveButton(R.string.sms_auth, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Check authentication code to server
                        verifyAuthCode(verificationInput.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.come_back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Going back rebuilds the phone dialog, prefilled with the last number
                        // sent rather than the device number.
                        dialog.dismiss();
                        // Reopen phone dialog
                        showSendDialog();
                    }
                })
                .setNeutralButton(R.string.help_icon_contact, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Show billi web on customer site
                        activity.startBilliWebActivityWithAnimation(R.string.menu_contact,
                                BilliClient.getAbsoluteUrl("/customer/"));
                    }
                })
                .create();
        authDialog.setCanceledOnTouchOutside(false);
        authDialog.show();

        // Set listener for retry button
        dialogView.findViewById(R.id.sms_auth_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close auth dialog and send the auth SMS again
                authDialog.dismiss();
                // Resending with retry set to true makes a server error reopen this auth dialog; a
                // successful resend replaces authDialog with a new one.
                sendAuthSms(true);
            }
        });
    }

    /**
     * Success depends only on onSuccess being called, because the response body is not read.
     */
    private void verifyAuthCode(String authCode) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("auth_code", authCode);

        final ProgressDialog progressDialog = DialogUtil.makeProgressDialog(activity);
        progressDialog.show();

        app.getClient().requestPostWithLogin("/sms_auth/auth/", params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                parseAuthResult((JSONObject)result);
            }

            public void parseAuthResult(JSONObject rewarded) {
                try {
                    // Close auth dialog and notify listener
                    authDialog.dismiss();
                    // With a null listener, a successful verification only closes the dialog.
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } catch (Exception e) {
                    // Show error toast
                    Toast.makeText(activity, activity.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int status, String url) {
                // A server-coded error reopens the auth dialog so the code can be re-entered, and
                // an alert shows the callback's url argument.
                if (BilliErrorCode.isServerCode(status)) {
                    // Reopen auth dialog
                    authDialog.show();
                    DialogUtil.showAlertDialog(activity, url);
                } else {
                    // Show error toast
                    Toast.makeText(activity, activity.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onEnd() {
                // Close progress dialog
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fired once the code is accepted; there is no failure callback, because errors are shown
     * inside this class as toasts and alerts.
     */
    public interface AuthListener {
        void onSuccess();
    }
}
