package com.zenvitec.buzzscreen.sdk.feed.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.zenvitec.buzzscreen.sdk.feed.model.FacebookVideoPlayer;
import com.zenvitec.buzzscreen.sdk.feed.model.YoutubeVideoPlayer;

/**
 * Full-screen player for video articles, shown over the lock screen. A YouTube video id plays in
 * the YouTube player (the click URL is requested as its tracker); otherwise the URL plays in a
 * web view.
 */
public class VideoPlayerActivity extends Activity {
    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID";

    public interface VideoPlayer {
        View getPlayerView();

        void load();

        void destroy();
    }

    private VideoPlayer player;

    public static void start(Context context, String url, String youtubeVideoId) {
        Intent intent = new Intent(context, VideoPlayerActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_VIDEO_ID, youtubeVideoId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        String url = getIntent().getStringExtra(EXTRA_URL);
        String videoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);
        player = TextUtils.isEmpty(videoId)
                ? new FacebookVideoPlayer(this, url)
                : new YoutubeVideoPlayer(this, url, videoId);
        setContentView(player.getPlayerView());
        player.load();
    }

    @Override
    protected void onDestroy() {
        player.destroy();
        super.onDestroy();
    }
}
