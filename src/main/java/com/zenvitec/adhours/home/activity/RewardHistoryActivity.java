/*
 * Shows the reward history page in a WebView with JavaScript enabled, using the app's own
 * WebViewClient. The page address is built from a relative path, and the client's user-info
 * headers are sent with the first load.
 */
package com.zenvitec.adhours.home.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.BilliWebViewClient;
import com.zenvitec.adhours.manager.BilliClient;

public class RewardHistoryActivity extends BaseActivity {

	WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_history);
		
		setPopupBarWhiteTheme();
		setPopupBarTitle(R.string.rewardhistoryactivity_title);
		setPopupBarInfo(R.string.help_icon_reward_history, true, "RewardHistory");
		
		webView = findViewById(R.id.billi_webview);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		webView.setWebViewClient(new BilliWebViewClient(this));
		webView.loadUrl(BilliClient.getAbsoluteUrl("/reward/history/v2/"), getApp().getClient().getUserInfoHeaders(null));
	}
	
}
