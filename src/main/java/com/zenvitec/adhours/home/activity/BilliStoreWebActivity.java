package com.zenvitec.adhours.home.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvitec.adhours.home.BilliWebViewClient;

/**
 * The store's own purchase page (the redirect_url answered by /store/old/send/). When the page
 * reaches BUY_SUCCEED_PATH the purchase is done, and BuyGiftActivity gets RESULT_BUY_SUCCEED.
 */
public class BilliStoreWebActivity extends BilliWebActivity {

    static final String BUY_SUCCEED_PATH = "/store/web/succeed/";

    @Override
    protected WebViewClient makeWebViewClient() {
        return new BilliWebViewClient(this) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (BUY_SUCCEED_PATH.equals(Uri.parse(url).getPath())) {
                    setResult(BuyGiftActivity.RESULT_BUY_SUCCEED);
                    finish();
                    return;
                }
                super.onPageStarted(view, url, favicon);
            }
        };
    }
}
