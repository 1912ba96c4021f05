/*
 * Shows the URL from the "url" intent extra in a full-screen WebView above the lock screen, with a
 * "×" close label in the top-left corner. onCreate finishes at once on an empty URL. Otherwise
 * showPage builds the layout and then configures and loads the WebView. That order matters because
 * configureWebView uses the webView field that the layout step creates. The WebViewClient keeps
 * http(s) loads inside only until a page finishes; after that, other URLs and any non-http(s)
 * scheme go to BuzzLocker.landing. A load error hides the WebView and shows a retry message.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.LogHelper;

public class LandingOverlayActivity extends Activity {
    final static String TAG = "com.zenvitec.locker.LandingOverlayActivity";

    WebView webView;
    RelativeLayout rootLayout;

    /**
     * URL of the last page that finished loading. It stays null until the first onPageFinished, so
     * redirects during the initial load stay in the WebView.
     */
    String loadedUrl;
    String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flags and the no-title request come before any content is set. The flags let the
        // page show over the lock screen and dismiss the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        LogHelper.d(TAG, "onCreate");

        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            LogHelper.e(TAG, "empty url");
            finish();
            return;
        }

        showPage(url);
    }

    private void showPage(String url) {
        View contentView = createContentView();
        setContentView(contentView);

        configureWebView();

        webView.loadUrl(url);
    }

    private void configureWebView() {
        WebSettings settings = webView.getSettings();

        webView.setFocusableInTouchMode(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVerticalScrollBarEnabled(false);
        settings.setDomStorageEnabled(true);

        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // The file-URL access setters are used only above API 15 and mixed content mode only above
        // API 20, hence the version checks.
        if (Build.VERSION.SDK_INT > 15) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT > 20) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();

                // Non-http(s) schemes and navigation away from the loaded page open outside
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)
                        || !TextUtils.isEmpty(loadedUrl) && !url.equals(loadedUrl)) {
                    return openExternalUrl(url);
                }

                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogHelper.d(TAG, "onReceivedError:" + description + Integer.toString(errorCode));

                // The WebView is only hidden, so the close label added over it remains usable.
                showNetworkError();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogHelper.d(TAG, "onPageFinished:" + url);
                loadedUrl = url;
                super.onPageFinished(view, url);
            }
        });
    }

    private void showNetworkError() {
        webView.setVisibility(View.INVISIBLE);

        TextView tv = new TextView(this);
        tv.setText(LocalString.getLocalString("network_error_close_and_retry"));
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int padding = Utils.dpToPx(this, 16);
        tv.setPadding(padding, padding, padding, padding);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(tv, params);
    }

    private boolean openExternalUrl(String url) {
        BuzzLocker.getInstance().landing(url);

        // Returning true tells the WebView the load is handled, so it does not navigate itself.
        return true;
    }

    private View createContentView() {
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);

        webView = new WebView(this);
        webView.setBackgroundColor(Color.BLACK);
        rootLayout.addView(webView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The label is added after the WebView, so it draws on top of it.
        TextView tv = new TextView(this);
        tv.setText("×");
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        int padding = Utils.dpToPx(this, 16);
        tv.setPadding(padding, padding, padding, padding);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(tv, params);

        return rootLayout;
    }


    @Override
    protected void onPause() {
        LogHelper.d(TAG, "onPause");

        // webView is null when onCreate ended early on an empty URL, hence the guard here and in
        // onResume.
        if (webView != null) {
            webView.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        LogHelper.d(TAG, "onResume");
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LogHelper.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
