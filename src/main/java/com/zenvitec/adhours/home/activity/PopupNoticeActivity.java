/*
 * Shows a notice page in a web view on a popup-styled screen and closes it through either of two
 * buttons. onCreate reads the title and url extras, styles the bar, and configures the web view.
 * It then loads the url with the client's user info headers. OnClick finishes in both button
 * cases; the "never opened" button first stores the notice id from the extra.
 */
package com.zenvitec.adhours.home.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.BilliWebViewClient;

public class PopupNoticeActivity extends BaseActivity {

    @Bind(R.id.popup_notice_webview)
    WebView webView;

    @OnClick({R.id.popup_notice_never_opened, R.id.popup_notice_close})
    public void OnClick(final View view) {
        if (view.getId() == R.id.popup_notice_never_opened) {
            //  다시 열지 않음
            String noticeId = getIntent().getStringExtra("notice_id");
            if (noticeId != null) {
                // The id arrives as a string extra; a non-numeric value makes parseInt throw
                // before finish is reached.
                app.getPreference().saveNeverOpenedNoticeId(Integer.parseInt(noticeId));
            }
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_popup_notice);

        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");

        setPopupBarWhiteTheme();
        setPopupBarLongUnderline();

        // A missing or empty title leaves the bar title unset here.
        if (title != null && title.length() > 0) {
            setPopupBarTitle(title, false, null);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BilliWebViewClient(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode only exists from Lollipop on; NEVER_ALLOW stops a secure page
            // from loading insecure resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.loadUrl(url, getApp().getClient().getUserInfoHeaders(null));
    }
}
