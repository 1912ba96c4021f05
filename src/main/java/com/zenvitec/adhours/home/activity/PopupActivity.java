/*
 * Shows a one-button alert dialog built from title and message extras, and finishes the hosting
 * activity when that dialog goes away. makeDialogIntent packs the extras under the same keys that
 * onCreate reads back. onCreate builds and shows the dialog and ties its dismissal to finish().
 * onStop dismisses a dialog still on screen, which fires the same dismiss listener, so leaving the
 * screen ends the activity instead of leaving it open and empty.
 */
package com.zenvitec.adhours.home.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.zenvitec.adhours.R;

public class PopupActivity extends BaseActivity {

    public static final String TAG = "com.zenvitec.adhours.home.activity.PopupActivity";
    private static final String EXTRA_TITLE = "TITLE";
    private static final String EXTRA_MESSAGE = "MESSAGE";

    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String message = intent.getStringExtra(EXTRA_MESSAGE);

        // The dialog is kept in a field because onStop needs it later to dismiss it.
        dialog = new AlertDialogWrapper
                .Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button only dismisses the dialog; finishing the activity is left to
                        // the dismiss listener below.
                        dialog.dismiss();
                    }
                })
                .create();
        // Both the OK button and onStop close the dialog through dismiss, so both end up here and
        // finish the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PopupActivity.this.finish();
            }
        });

        dialog.show();
    }

    @Override
    protected void onStop() {
        // Only a dialog that is still showing is dismissed, so the dismiss listener and finish()
        // are not triggered a second time after the button has closed it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        super.onStop();
    }

    public static Intent makeDialogIntent(Context context, String title, String message) {
        Intent intent = new Intent(context, PopupActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought to the top,
        // with any activities above it cleared, instead of a second instance being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        return intent;
    }
}
