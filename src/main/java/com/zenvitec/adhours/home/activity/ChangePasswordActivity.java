/*
 * Lets the signed-in user change their password, with a find-password dialog as a side path. The
 * save click calls registerReceivers, which checks the new password's length through
 * handleInvalidLoginToken and then posts the stored email with both passwords. On success it
 * toasts and closes, and on error it shows a dialog. The find link opens a dialog whose send
 * button calls showNetworkErrorDialog to post a logged-in request. Both requests show the loading
 * indicator first and hide it in onEnd.
 */
package com.zenvitec.adhours.home.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.BilliUtil;
import com.zenvitec.adhours.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {

    @Bind(R.id.change_password_current)
    EditText etChangePasswordCurrent;
    @Bind(R.id.change_password_new)
    EditText etChangePasswordNew;
    @Bind(R.id.change_password_find)
    TextView tvChangePasswordFind;
    String defaultText = "";


    /**
     * Holding the icon reveals the current password: ACTION_DOWN switches to visible text, and
     * ACTION_UP or ACTION_CANCEL switches back, so a lifted or cancelled gesture returns to masked
     * input. Returning false leaves the touch unconsumed.
     */
    @OnTouch(R.id.change_password_current_password_show_hide)
    public boolean showPasswordCurrent(MotionEvent motionEvent){
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            etChangePasswordCurrent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            etChangePasswordCurrent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        return false;
    }

    /**
     * Same press-and-hold reveal as showPasswordCurrent, applied to the new-password field.
     */
    @OnTouch(R.id.change_password_new_password_show_hide)
    public boolean showPasswordNew(MotionEvent motionEvent){
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            etChangePasswordNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            etChangePasswordNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        return false;
    }

    /**
     * Only opens the dialog; nothing is sent until its send button is pressed.
     */
    @OnClick(R.id.change_password_find)
    public void FindPassword(){
        requestAppConfig();
    }

    @OnClick(R.id.change_password_save)
    public void savePassword() {
        registerReceivers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // Wraps the layout's own text in an underline tag, so this must follow setContentView,
        // which makes the bound view available; any markup already in that text is parsed too.
        String text = tvChangePasswordFind.getText().toString();
        tvChangePasswordFind.setText(Html.fromHtml("<u>"+text+"</u>"));

        setPopupBarTitle(R.string.changepasswordactivity_title);
        setPopupBarGrayTheme();
        setPopupBarLongUnderline();

        setPopupBarInfo(R.string.help_icon_password_change, "PasswordChange");
    }

    private void registerReceivers() {
        String currentPassword = etChangePasswordCurrent.getText().toString();
        String newPassword = etChangePasswordNew.getText().toString();

        // A false result means the error is already set on the field, so this returns before
        // showing loading or sending anything.
        if (!handleInvalidLoginToken(newPassword)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The username is the email kept in preferences, not anything typed here; the current
        // password is sent as typed with no local check.
        params.put("username", app.getPreference().getEmail());
        params.put("password", currentPassword);
        params.put("new_password", newPassword);

        showLoading();
        // Success toasts and finishes; an error leaves the screen open with the server's message
        // shown, and onEnd hides the loading indicator.
        app.getClient().requestPost("/user/password/change/", params, new BilliClient.ResponseListener() {

            @Override
            public void onSuccess(Object response) {
                handleChangeResponse((JSONObject) response);
            }

            public void handleChangeResponse(JSONObject response) {
                Toast.makeText(ChangePasswordActivity.this.getApplicationContext(), ChangePasswordActivity.this.getString(R.string.changepasswordactivity_changed), Toast.LENGTH_SHORT).show();
                ChangePasswordActivity.this.finish();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                DialogUtil.showAlertDialog(ChangePasswordActivity.this, errorMessage);
            }

            @Override
            public void onEnd() {
                ChangePasswordActivity.this.hideLoading();
            }

        });

    }

    /**
     * Returns true only when BilliUtil.isValidPasswordLength gives 1. For 0 or -1 it focuses the
     * new-password field and sets the matching error; for example, 0 shows
     * signupactivity_error_password_short. Any other non-1 value also returns false but sets no
     * error text.
     */
    private boolean handleInvalidLoginToken(String newPassword) {

        // 1: valid, 0: too short, -1: too long
        int passwordCondition = BilliUtil.isValidPasswordLength(newPassword);

        if (passwordCondition != 1) {
            etChangePasswordNew.requestFocus();

            if (passwordCondition == 0) {
                etChangePasswordNew.setError(getString(R.string.signupactivity_error_password_short));
            } else if(passwordCondition == -1) {
                etChangePasswordNew.setError(getString(R.string.signupactivity_error_password_long));
            }

            return false;
        }

        return true;
    }


    private void requestAppConfig() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_find_my_password, null);
        TextView textView = dialogView.findViewById(R.id.find_password_my_email);
        if (app.getPreference().getEmail() != null) {
            textView.setText(app.getPreference().getEmail());
        }
        new AlertDialogWrapper.Builder(this)
                .setView(dialogView)
                .setPositiveButton(R.string.findpasswordactivity_find_password_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ChangePasswordActivity.this.showNetworkErrorDialog();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();

    }

    private void showNetworkErrorDialog() {
        showLoading();
        // Posts null params through the login variant of the client call, so no account is named
        // in the body, unlike the change request, which sends the email.
        app.getClient().requestPostWithLogin("/user/password/find/my/", null, new BilliClient.ResponseListener() {

            @Override
            public void onSuccess(Object response) {
                handleFindResponse((JSONObject) response);
            }

            public void handleFindResponse(JSONObject response) {
                DialogUtil.showAlertDialog(ChangePasswordActivity.this, ChangePasswordActivity.this.getString(R.string.findpasswordactivity_success));
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                DialogUtil.showAlertDialog(ChangePasswordActivity.this, errorMessage);
            }

            @Override
            public void onEnd() {
                ChangePasswordActivity.this.hideLoading();
            }

        });

    }




}
