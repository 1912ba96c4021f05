/*
 * Shows a modal captcha dialog: a custom layout with the image, an answer field and a loading
 * spinner, plus submit and cancel buttons. The image is fetched by URL with Picasso while the
 * spinner is visible, and a failed load closes the dialog with a network error toast. A non-blank
 * answer is trimmed, passed to the caller's listener, and the dialog then closes.
 */
package com.zenvitec.adhours.home.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvitec.adhours.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class Captcha {

    /**
     * Receives the trimmed, non-empty answer on submit; it is not called on cancel or when the
     * image fails to load.
     */
    public interface CallbackListener {
        void onSubmit(String answer);
    }

    public static void showCaptcha(final Activity activity, String imageUrl, final CallbackListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_captcha, null);
        final ImageView captchaImage = view.findViewById(R.id.captcha_image_view);
        final TextView answerView = view.findViewById(R.id.answer);
        final ProgressBar loadingBar = view.findViewById(R.id.captcha_image_loading);

        // create the captcha dialog
        final MaterialDialog dialog = new MaterialDialog.Builder(activity).customView(view, false)
            .title(activity.getString(R.string.captcha_title)).titleGravity(GravityEnum.CENTER)
            .positiveText(activity.getString(R.string.captcha_submit))
            .negativeText(activity.getString(R.string.captcha_cancel))
            .autoDismiss(false).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog materialDialog) {
                    // Because autoDismiss is off, an empty or whitespace-only answer only shows
                    // the instruction toast and leaves the dialog open for another try; the dialog
                    // closes only through the explicit dismiss calls.
                    if (answerView.getText().toString().trim().isEmpty()) {
                        Toast.makeText(activity, activity.getString(R.string.captcha_instruction), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        listener.onSubmit(answerView.getText().toString().trim());
                        materialDialog.dismiss();
                    }
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.dismiss();
                }
            }).build();

        // display a captcha image
        loadingBar.setVisibility(View.VISIBLE);
        Picasso.with(activity).load(imageUrl).into(captchaImage, new Callback() {
            @Override
            public void onSuccess() {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                loadingBar.setVisibility(View.GONE);
                // On a load error the dialog is closed without calling the listener, so the user
                // only sees the toast.
                dialog.dismiss();

                Toast.makeText(activity, activity.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();
    }

}
