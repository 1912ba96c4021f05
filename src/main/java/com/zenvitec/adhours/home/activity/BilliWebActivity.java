package com.zenvitec.adhours.home.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.BilliWebViewClient;
import com.zenvitec.adhours.manager.BilliClient;

/**
 * In-app web page (terms, privacy, notices, FAQ, contact, events, gift links...). Extras: "title"
 * and either "url" or "html" (a page body, e.g. the store terms).
 */
public class BilliWebActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same popup bar over billi_webview as the reward history.
        setContentView(R.layout.activity_reward_history);
        setPopupBarWhiteTheme();
        setPopupBarTitle(getIntent().getStringExtra("title"));

        webView = findViewById(R.id.billi_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(makeWebViewClient());

        String html = getIntent().getStringExtra("html");
        String url = getIntent().getStringExtra("url");
        if (html != null) {
            webView.loadDataWithBaseURL(BilliClient.getAbsoluteUrl("/"), html, "text/html", "UTF-8", null);
        } else if (url.startsWith(BilliClient.getAbsoluteUrl("/"))) {
            // The app's own pages get the user headers (login token), other sites do not.
            webView.loadUrl(url, app.getClient().getUserInfoHeaders(null));
        } else {
            webView.loadUrl(url);
        }
    }

    protected WebViewClient makeWebViewClient() {
        return new BilliWebViewClient(this);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
