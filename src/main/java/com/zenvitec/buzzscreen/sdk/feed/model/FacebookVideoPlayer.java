/*
 * Video player that shows a URL in a FeedWebView on a black background. The view exists from
 * construction, but the URL is only fetched when load is called, and destroy releases the web
 * view.
 */
package com.zenvitec.buzzscreen.sdk.feed.model;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zenvitec.buzzscreen.sdk.feed.ui.FeedWebView;
import com.zenvitec.buzzscreen.sdk.feed.ui.VideoPlayerActivity;

public class FacebookVideoPlayer implements VideoPlayerActivity.VideoPlayer {
    static final String TAG = FacebookVideoPlayer.class.getSimpleName();
    FeedWebView webView;
    String url;
    public FacebookVideoPlayer(Context context, String url) {
        // The web view is created at once so getPlayerView can return it before load runs.
        webView = new FeedWebView(context);
        webView.setBackgroundColor(Color.BLACK);
        this.url = url;
    }

    @Override
    public View getPlayerView() {
        return webView;
    }

    @Override
    public void load() {
        // Loading is deferred to this call, so a caller can attach the view first and start the
        // page afterwards.
        webView.loadUrl(url);
    }

    @Override
    public void destroy() {
        webView.destroy();
    }
}
