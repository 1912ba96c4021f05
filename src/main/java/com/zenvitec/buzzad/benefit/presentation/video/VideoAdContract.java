/*
 * Declares the two halves of the video-ad screen. A View renders the player, reward progress,
 * loading and error states, and a Presenter owns the player and reacts to user actions. The
 * presenter calls setPresenter on the view it receives in setView, which links the two.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenvitec.buzzad.benefit.core.models.VideoAd;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.Observer;

public interface VideoAdContract {
    interface View {
        void setPresenter(Presenter presenter);

        void setUpWithPlayer(SimpleExoPlayer player);

        void showLoading();

        void hideLoading();

        /**
         * The message may be null when the status has no matching string.
         */
        void showErrorMessage(@NonNull VideoErrorStatus videoErrorStatus, @Nullable String errorMessage);

        void hideRewardView();

        /**
         * Progress runs from 0 to 1000; remainingSecond counts down to 0.
         */
        void updateRewardProgress(int progressPerMille, long remainingSecond);

        void updateRewardViewParticipated();

        void updateControllerLayout();

        void showPlayNotAvailable();

        void showController();

        /**
         * Forwarded on every ExoPlayer state callback, not only on changes.
         */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }

    interface Presenter {
        void attach();

        void detach();

        boolean isAttached();

        void setView(View view);

        void setVideoAd(VideoAd videoAd);

        void setAutoPlayRequired(boolean autoPlayRequired);

        void showFullscreen();

        void landing();

        void resumePlayer();

        void pausePlayer();

        void replayPlayer();

        void setPlayerVolume(float value);

        /**
         * Takes effect only if set before attach, which registers the observer on the video
         * status.
         */
        void setVideoStatusObserver(Observer observer);
    }
}
