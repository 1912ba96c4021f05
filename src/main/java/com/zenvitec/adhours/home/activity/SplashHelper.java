/*
 * Provides two static dialog helpers for start-up. showDialogFromServer shows a server-supplied
 * title and message with a single OK button, whose action is left to the caller's listener.
 * showUpdate shows the update message under the app title and, on OK, opens the given URL in a new
 * task through ACTION_VIEW. Both dialogs are non-cancelable, so back presses and outside taps do
 * not close them.
 */
package com.zenvitec.adhours.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.zenvitec.adhours.R;

public class SplashHelper {
    public static void showDialogFromServer(final Activity act,
                                            String title,
                                            String message,
                                            DialogInterface.OnClickListener listener) {
        Dialog alert = new AlertDialogWrapper.Builder(act)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, listener)
                .setCancelable(false)
                .create();
        alert.show();
    }

    public static void showUpdate(final Activity act,
                                 String message,
                                 final String url) {
        Dialog alert = new AlertDialogWrapper.Builder(act)
                .setTitle(act.getString(R.string.app_name_desc))
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Uri.parse does not check the URL; if no app can handle it,
                                // startActivity throws ActivityNotFoundException.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                act.startActivity(intent);
                            }
                        }
                )
                .setCancelable(false)
                .create();
        alert.show();
    }
}
