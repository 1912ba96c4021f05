/*
 * Lets the user pick a reason and delete their account. The delete button calls requestAppConfig,
 * which reads the reason through registerReceivers and either warns that a reason is required or
 * asks for confirmation. Confirming runs showNetworkErrorDialog, which reads the reason again and
 * posts it to "/user/delete/" behind a loading indicator. On success it tracks the event, shows a
 * toast and logs out. enableReasonEtc keeps the free-text field enabled only while the "etc"
 * option is checked.
 */
package com.zenvitec.adhours.home.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteAccountActivity extends BaseActivity {
    @Bind(R.id.delete_group_reason) RadioGroup rgReason;
    @Bind(R.id.delete_reason_etc_desc) EditText etReasonEtcDesc;

    /**
     * The enabled state set here is what registerReceivers tests when it chooses between the typed
     * text and a radio button's label.
     */
    @OnCheckedChanged(R.id.delete_reason_etc)
    public void enableReasonEtc(boolean isChecked) {
        if (isChecked) {
            etReasonEtcDesc.setEnabled(true);
        } else {
            etReasonEtcDesc.setEnabled(false);
        }
    }

    @OnClick(R.id.delete_account)
    public void DeleteAccount() {
        requestAppConfig();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        setPopupBarTitle(R.string.deleteaccountactivity_title);
        setPopupBarGrayTheme();
        setPopupBarLongUnderline();
        // The free-text reason is capped at 50 characters.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(50);
        etReasonEtcDesc.setFilters(filterArray);
    }

    // Returns the chosen delete reason, or "" when none is selected.
    private String registerReceivers() {
        int radioButtonId = rgReason.getCheckedRadioButtonId();
        final String[] reason = new String[1];

        // RadioGroup reports -1 when no button is checked.
        if (radioButtonId == -1) {
            reason[0] = "";
        } else if (etReasonEtcDesc.isEnabled()) {
            reason[0] = etReasonEtcDesc.getText().toString().trim();
        } else {
            RadioButton button;

            // The checked button's label becomes the reason; the lookup goes through the group's
            // child index to reach the RadioButton.
            View radioButton = rgReason.findViewById(radioButtonId);
            int index = rgReason.indexOfChild(radioButton);

            button = (RadioButton) rgReason.getChildAt(index);
            reason[0] = button.getText().toString();
        }
        return reason[0];
    }

    // Asks for confirmation before deleting the account.
    private void requestAppConfig() {
        if (registerReceivers().equals("")) {
            DialogUtil.showAlertDialog(this, getString(R.string.deleteaccountactivity_reason_required));
        } else {
            new AlertDialogWrapper.Builder(this)
                    .setMessage(R.string.deleteaccountactivity_are_you_sure)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The request builds its reason again from the current selection
                            // rather than reusing the value checked before the dialog.
                            showNetworkErrorDialog();
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    // Sends the delete request with the chosen reason and logs out on success.
    private void showNetworkErrorDialog() {
        Map<String, String> params = new HashMap<>();
        params.put("reason", registerReceivers());

        // showLoading is paired with hideLoading in onEnd.
        showLoading();

        app.getClient().requestPostWithLogin("/user/delete/", params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                onDeleteAccountSuccess((JSONObject)response);
            }

            public void onDeleteAccountSuccess(JSONObject response) {
                app.getTracker().trackingDeleteAccount();
                Toast.makeText(getApplicationContext(), getString(R.string.deleteaccountactivity_deleted),
                        Toast.LENGTH_SHORT).show();
                // logout follows the tracking call and the toast, so both run before the session
                // ends.
                logout();
            }

            @Override
            public void onError(int statusCode, String message) {
                DialogUtil.showAlertDialog(DeleteAccountActivity.this, message);
            }

            @Override
            public void onEnd() {
                hideLoading();
            }
        });
    }
}
