/*
 * Shows an optional progress dialog while a page loads and routes link taps. mp4 files,
 * vnd.youtube, tel: and mailto: links go to outside apps through intents. "outlink:" links open
 * the rest of the URL outside the view. Every other URL loads in the same WebView. currentUrl
 * records the last page that started loading.
 */
package com.zenvitec.adhours.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvitec.adhours.util.DialogUtil;

public class BilliWebViewClient extends WebViewClient {
    // loadingDialog 는 없으면 null 로 둘 수도 있음
    ProgressDialog loadingDialog;
    Context context;
    String currentUrl = "";

    public BilliWebViewClient(Context context, boolean useDialog) {
        super();
        this.context = context;
        if (useDialog) {
            // Built only when useDialog is true; otherwise loadingDialog stays null and both page
            // callbacks skip it.
            loadingDialog = DialogUtil.makeProgressDialog(context, "Loading..");
        }
    }

    public BilliWebViewClient(Context context) {
        this(context, true);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Errors are caught and printed, so a dialog that fails to show does not stop the page
        // load.
        try {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        currentUrl = url;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Compares the last three characters, so "clip.mp4" opens a player through a video/mp4
        // intent; the check is case-sensitive, so ".MP4" falls through.
        if (url.substring(url.length() - 3, url.length()).equals("mp4")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "video/mp4");
            context.startActivity(intent);
            return true;
        }


        if (url.startsWith("vnd.youtube")) {
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }

        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            context.startActivity(intent);
            return true;
        }

        // ACTION_SENDTO with a mailto URI asks for an app that can send mail.
        if (url.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse(url));
            context.startActivity(intent);
            return true;
        }

        if (url.startsWith("outlink:")) {
            // open the link after the prefix outside the web view
            String recommendationUrl = url.substring("outlink:".length());
            // "outlink:" with nothing after it returns false, which leaves the URL for the WebView
            // to handle itself.
            if (recommendationUrl.equals("")) {
                return false;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(recommendationUrl));
                // Only this branch sets NEW_TASK on its intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            // Loads in the same view and returns true, which keeps navigation inside this WebView.
            view.loadUrl(url);
        }

        return true;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

}
