/*
 * Shows a dialog that asks the user to confirm withdrawing privacy consent. The confirm button
 * works only while the checkbox is ticked. Pressing it shows a loading view and sends a consent
 * request with isConsented false through PrivacyPolicyApi. On success, PrivacyPolicyHelper clears
 * the local consent state, revoked is set and the dialog closes. On failure a toast appears and
 * the dialog stays open. After dismissal, callers read isRevoked to learn the outcome.
 */
package com.zenvitec.buzzscreen.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

class ConsentRevokeDialog extends Dialog {

    TextView titleView;
    TextView contentView;
    CheckBox consentCheckBox;
    Button confirmButton;
    View loadingView;

    /**
     * Stays false unless the server accepted the revoke request made from this dialog instance.
     */
    boolean revoked = false;

    public ConsentRevokeDialog(@NonNull final Context context) {
        super(context, R.style.TransparentBackground);
        setContentView(R.layout.dialog_privacy_consent_revoke);
        titleView = findViewById(R.id.textTitle);
        contentView = findViewById(R.id.textContent);
        consentCheckBox = findViewById(R.id.checkboxConsent);
        confirmButton = findViewById(R.id.buttonConfirm);
        loadingView = findViewById(R.id.loadingView);

        consentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The text colour and the enabled state change together, so grey text always marks
                // a button that cannot be pressed.
                if (isChecked) {
                    confirmButton.setTextColor(Color.BLACK);
                } else {
                    confirmButton.setTextColor(Color.parseColor("#FF888888"));
                }
                confirmButton.setEnabled(isChecked);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks below hide the loading view again.
                loadingView.setVisibility(View.VISIBLE);
                PrivacyPolicyApi.requestConsent(context, false, new PrivacyPolicyApi.RevokeConsentListener() {
                    @Override
                    public void onConsentRevoked() {
                        PrivacyPolicyHelper.onRevokeConsent(context);
                        // This is set before dismiss, so a dismiss listener that reads isRevoked
                        // already sees true.
                        revoked = true;
                        ConsentRevokeDialog.this.dismiss();
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onRevokeFailed() {
                        // The dialog stays open, so the user can press confirm again or cancel.
                        Toast.makeText(context, R.string.bs_network_error_retry, Toast.LENGTH_SHORT).show();
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }
        });

        findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling always reports not revoked, whatever happened earlier in this dialog.
                revoked = false;
                ConsentRevokeDialog.this.dismiss();
            }
        });
    }

    public boolean isRevoked() {
        return this.revoked;
    }
}
