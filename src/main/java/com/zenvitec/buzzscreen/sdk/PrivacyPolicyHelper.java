package com.zenvitec.buzzscreen.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Consent to the privacy policy. The policy (and whether it needs consent) comes from
 * policies/privacy; the answer is posted back there.
 */
public class PrivacyPolicyHelper {

    public enum ObtainState {
        CONSENT, DISSENT, DISPENSABLE, NETWORK_ERROR
    }

    public interface ConsentListener {
        void onConsentResult(ObtainState obtainState);
    }

    /**
     * True while the server asks for consent and the user has not given it.
     */
    public static boolean isConsentRequired() {
        PreferenceStore preferenceStore = BuzzScreen.getInstance().getPreferenceStore();
        return preferenceStore.getBoolean("use_privacy_policy", false)
                && !preferenceStore.getBoolean("consent_privacy_policy", false);
    }

    /**
     * Loads the policy and, if it needs consent, asks the user in a dialog with the given theme.
     */
    public static void requestConsent(final Activity activity, final int themeResId, final ConsentListener listener) {
        PrivacyPolicyApi.requestPrivacyPolicy(activity, new PrivacyPolicyApi.PrivacyPolicyListener() {
            @Override
            public void onPolicyLoaded(boolean needConsent, String title, String content, String checkbox) {
                BuzzScreen.getInstance().getPreferenceStore().putBooleanAndSync("use_privacy_policy", needConsent);
                if (!needConsent) {
                    listener.onConsentResult(ObtainState.DISPENSABLE);
                } else if (!activity.isFinishing()) {
                    showConsentDialog(activity, themeResId, title, content, checkbox, listener);
                }
            }

            @Override
            public void onPolicyFailed() {
                listener.onConsentResult(ObtainState.NETWORK_ERROR);
            }
        });
    }

    private static void showConsentDialog(final Activity activity, int themeResId, String title, String content,
                                          String checkbox, final ConsentListener listener) {
        final Dialog dialog = new Dialog(activity, themeResId);
        dialog.setContentView(R.layout.dialog_privacy_consent_revoke);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.textTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.textContent)).setText(content);
        CheckBox consentCheckBox = dialog.findViewById(R.id.checkboxConsent);
        consentCheckBox.setText(checkbox);
        final Button confirmButton = dialog.findViewById(R.id.buttonConfirm);
        confirmButton.setText(android.R.string.ok);
        final View loadingView = dialog.findViewById(R.id.loadingView);

        // Agreeing is possible only with the box ticked.
        consentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                confirmButton.setTextColor(isChecked ? Color.BLACK : Color.parseColor("#FF888888"));
                confirmButton.setEnabled(isChecked);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setVisibility(View.VISIBLE);
                PrivacyPolicyApi.requestConsent(activity, true, new PrivacyPolicyApi.RevokeConsentListener() {
                    @Override
                    public void onConsentRevoked() {
                        // The server has stored the consent.
                        dialog.dismiss();
                        listener.onConsentResult(ObtainState.CONSENT);
                    }

                    @Override
                    public void onRevokeFailed() {
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(activity, R.string.bs_network_error_retry, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        dialog.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onConsentResult(ObtainState.DISSENT);
            }
        });
        dialog.show();
    }

    /**
     * Called once the server has accepted the withdrawal.
     */
    static void onRevokeConsent(Context context) {
        BuzzScreen.getInstance().getPreferenceStore().putBooleanAndSync("consent_privacy_policy", false);
    }
}
