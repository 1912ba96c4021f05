/*
 * Video player that embeds a YouTubePlayerView and plays a single video ID. The constructor sends
 * the play URI through FeedHttpRequest and then starts the player's asynchronous initialization.
 * Playback begins in the success callback, not in load. destroy releases the player only if
 * initialization has already delivered one.
 */
package com.zenvitec.buzzscreen.sdk.feed.model;

import android.content.Context;
import android.view.View;

import com.zenvitec.buzzscreen.sdk.feed.log.BuzzLog;
import com.zenvitec.buzzscreen.sdk.feed.network.FeedHttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.ui.VideoPlayerActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubeVideoPlayer implements VideoPlayerActivity.VideoPlayer, YouTubePlayer.OnInitializedListener{
    static final String TAG = YoutubeVideoPlayer.class.getSimpleName();

    YouTubePlayerView playerView;
    /**
     * Stays null until onInitializationSuccess runs, which is why destroy checks it.
     */
    YouTubePlayer youTubePlayer;
    String videoId;

    public YoutubeVideoPlayer(Context context, String youTubePlayUri, String videoId) {
        this.playerView = new YouTubePlayerView(context);
        this.videoId = videoId;
        // Runs before initialization and does not wait for it.
        FeedHttpRequest.requestUrl(youTubePlayUri);
        this.playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public View getPlayerView() {
        return playerView;
    }

    @Override
    public void load() {

    }

    @Override
    public void destroy() {
        if (youTubePlayer != null) {
            youTubePlayer.release();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean b) {
        BuzzLog.d(TAG, "onInitializationSuccess()");
        this.youTubePlayer = player;
        this.youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        // Playback starts here as soon as initialization succeeds, with minimal player controls.
        this.youTubePlayer.loadVideo(videoId);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // On failure only the result name is logged; no player is kept, so destroy then does
        // nothing.
        BuzzLog.w(TAG, youTubeInitializationResult.name());
    }
}
