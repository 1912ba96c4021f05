/*
 * Creates and shows the app's progress and alert dialogs, built on the material-dialogs
 * AlertDialogWrapper. The simpler showAlertDialog overloads fill in defaults and funnel into the
 * five-argument version. The showAlertDialogWithClick overloads resolve string resources and end
 * in the string version. That last version does not show anything itself; it installs a click
 * listener on a view, and each tap optionally sends a tracking event, then shows a help dialog.
 * That help dialog may offer a contact button opening the customer page in the web activity.
 */
package com.zenvitec.adhours.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.BaseActivity;
import com.zenvitec.adhours.manager.BilliClient;

public class DialogUtil {
    public static ProgressDialog makeProgressDialog(Context context, String text) {
        // Returned unshown so the caller controls show and dismiss. Back presses and touches
        // outside both cancel it.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setInverseBackgroundForced(false);
        progressDialog.setCanceledOnTouchOutside(true);

        progressDialog.setMessage(text);

        return progressDialog;
    }

    public static ProgressDialog makeProgressDialog(Context context) {
        return DialogUtil.makeProgressDialog(context, "Loading..");
    }

    public static void showAlertDialog(Context context, String text) {
        // Passing a null title means no title is set, because the full overload checks with
        // TextUtils.isEmpty, which accepts null.
        DialogUtil.showAlertDialog(context, null, text, true);
    }

    public static void showAlertDialog(Context context, String title, String text, boolean cancelable) {
        // The default OK handler only dismisses the dialog.
        DialogUtil.showAlertDialog(context, title, text, cancelable, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public static void showAlertDialog(Context context, String title, String text, boolean cancelable, DialogInterface.OnClickListener onClickListener) {
        AlertDialogWrapper.Builder alertDialogBuilder  = new AlertDialogWrapper.Builder(context)
                .setMessage(text)
                .setPositiveButton(R.string.ok, onClickListener)
                .setCancelable(cancelable);

        // Both null and "" leave the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            alertDialogBuilder.setTitle(title);
        }

        Dialog alrt = alertDialogBuilder.create();
        alrt.show();
    }

    public static void showAlertDialogWithCenterText(Context context, String text) {
        // Shows a titleless dialog with an OK button that dismisses it; cancelable is left at the
        // builder's default.
        AlertDialogWrapper.Builder alertDialogBuilder = new AlertDialogWrapper.Builder(context)
                .setMessage(text)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        Dialog alrt = alertDialogBuilder.create();
        alrt.show();
    }

    public static void showAlertDialogWithClick(final BaseActivity activity, View targetView, int msgId, boolean usesChannelTalk) {
        // The empty screen name makes the shared listener skip tracking, so passing a null app is
        // allowed here.
        showAlertDialogWithClick(activity, targetView, R.string.help_icon_title, msgId, usesChannelTalk, null, "");
    }

    public static void showAlertDialogWithClick(final BaseActivity activity, View targetView, int msgId, boolean usesChannelTalk, final BilliApp app, final String screenName) {
        showAlertDialogWithClick(activity, targetView, R.string.help_icon_title, msgId, usesChannelTalk, app, screenName);
    }

    public static void showAlertDialogWithClick(final BaseActivity activity, View targetView, int titleId, int msgId, boolean usesChannelTalk, final BilliApp app, final String screenName) {
        // Resource ids are resolved to strings here, at setup time, not when the view is tapped.
        String title = activity.getString(titleId);
        String msg = activity.getString(msgId);

        DialogUtil.showAlertDialogWithClick(activity, targetView, title, msg, usesChannelTalk, app, screenName);
    }

    public static void showAlertDialogWithClick(final BaseActivity activity, View targetView, final String title, final String msg, final boolean usesChannelTalk, final BilliApp app, final String trackingName) {
        // Replaces any click listener already on targetView. The dialog is rebuilt and shown on
        // each tap, reading the captured title and message.
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking runs only for a non-empty name, and then app must be non-null. A null
                // trackingName would throw on the first tap.
                if(trackingName.compareTo("") != 0) {
                    app.getTracker().trackingHelp(trackingName);
                }
                // The positive button is labelled as cancel and only dismisses. The negative
                // button, present only in this branch, dismisses and then opens the absolute
                // "/customer/" URL in the activity's web screen.
                if(usesChannelTalk) {
                    new AlertDialogWrapper.Builder(activity)
                            .setTitle(title)
                            .setMessage(msg)
                            .setPositiveButton(R.string.help_icon_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface bdialog, int id) {
                                    // User cancelled the dialog
                                    bdialog.dismiss();
                                }
                            })
                            .setNegativeButton((R.string.help_icon_contact), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    activity.startBilliWebActivityWithAnimation(R.string.menu_contact,
                                            BilliClient.getAbsoluteUrl("/customer/"));
                                }
                            })
                            .create()
                            .show();
                } else {
                    new AlertDialogWrapper.Builder(activity)
                            .setTitle(title)
                            .setMessage(msg)
                            .setPositiveButton(R.string.help_icon_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface bdialog, int id) {
                                    // User cancelled the dialog
                                    bdialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
            }
        });
    }
}
