/*
 * Builds the player layout for a video ad and holds its child views, found by id, behind show,
 * hide and listener helpers that do nothing when a view is absent from the layout. The constructor
 * inflates the player view, makes a tap toggle the controller, inflates the caller's overlay
 * layout into the player's overlay frame, then finds the optional buttons and wires the mute
 * toggle. setPlayer moves two listeners between the old and new players. They keep the content
 * frame's aspect ratio in step with the video, hide the thumbnail on the first rendered frame and
 * keep the screen awake during playback. switchTargetViewWrapper moves one player from one wrapper
 * to another.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.nativead.R;
import com.zenvitec.buzzad.benefit.presentation.video.utils.VideoUtils;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.video.VideoListener;

public class VideoAdViewWrapper {
    /**
     * Scale of the reward progress bar, so 500 is half and 1000 is full.
     */
    public static final int REWARD_PROGRESSBAR_MAX = 1000;

    private final Context context;
    private PlayerView playerView;
    private ImageView thumbnailView;
    private View shadowView;
    private View loadingView;
    private View participatedCheckView;
    private View controllerLayout;
    private View timeBarLayout;
    private ProgressBar rewardProgressBar;
    private View incentiveCheckView;
    private TextView timeLeftForRewardText;
    private View gotoButton;
    private View replayButton;
    private View playControlLayout;
    private View playEndLayout;
    private View playButton;
    private TextView descriptionText;
    @Nullable
    private ImageButton soundButton;
    @Nullable
    private View landingButton;
    @Nullable
    private View backButton;
    @Nullable
    private View fullscreenButton;

    /**
     * When true, the player listener keeps the screen on while playback is wanted and not ended;
     * when false, the screen flag is left as it is.
     */
    private boolean keepScreenOnWhilePlaying = false;
    /**
     * Read again by updateView, so a landing button hidden at the end of a video returns on replay
     * only if it was enabled.
     */
    private boolean landingButtonEnabled = false;

    public VideoAdViewWrapper(Context context, @LayoutRes int layoutResId) {
        this.context = context;
        // Inflated with no parent, so the view has no layout params until a host adds it, as
        // VideoAdView does with its own params.
        playerView = (PlayerView) LayoutInflater.from(context).inflate(R.layout.ad_player_view, null);

        thumbnailView = playerView.findViewById(R.id.buzz_exo_player_thumbnail);
        shadowView = playerView.findViewById(R.id.buzz_exo_player_shadow);
        loadingView = playerView.findViewById(R.id.buzz_exo_player_loading_progressbar);
        participatedCheckView = playerView.findViewById(R.id.buzz_exo_player_participated_check);
        controllerLayout = playerView.findViewById(R.id.buzz_exo_controller_layout);
        timeBarLayout = playerView.findViewById(R.id.buzz_exo_controller_timebar_layout);
        rewardProgressBar = playerView.findViewById(R.id.buzz_exo_controller_reward_progressbar);
        gotoButton = playerView.findViewById(R.id.buzz_exo_controller_goto_button);
        replayButton = playerView.findViewById(R.id.buzz_exo_controller_replay_button);
        playControlLayout = playerView.findViewById(R.id.buzz_exo_controller_playcontrol_button_layout);
        playEndLayout = playerView.findViewById(R.id.buzz_exo_controller_play_end_layout);
        descriptionText = playerView.findViewById(R.id.buzz_exo_controller_description_text);
        timeLeftForRewardText = playerView.findViewById(R.id.buzz_exo_controller_time_left_for_reward_text);
        incentiveCheckView = playerView.findViewById(R.id.buzz_exo_controller_incentive_check);
        playButton = playerView.findViewById(R.id.exo_play);

        // This runs with no null check, so the player layout must contain the reward progress bar.
        rewardProgressBar.setMax(REWARD_PROGRESSBAR_MAX);

        // The tap-to-toggle handling is installed only when the layout has a controller layout to
        // toggle.
        if (controllerLayout != null) {
            playerView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    // Touches are handled only when a controller is in use and a player is set;
                    // otherwise false lets them pass on.
                    if (playerView.getUseController() && playerView.getPlayer() != null) {
                        // Consuming ACTION_DOWN and marking the view pressed ensures the matching
                        // ACTION_UP is delivered here.
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            view.setPressed(true);
                            return true;
                        }

                        if (event.getActionMasked() == MotionEvent.ACTION_UP && view.isPressed()) {
                            // Click only when the touch did not just take focus
                            if (!view.isFocusable() || !view.isFocusableInTouchMode() || view.isFocused()) {
                                view.performClick();
                            } else if (!view.requestFocus()) {
                                view.performClick();
                            }

                            // Clears the pressed state and consumes the up event so it is not
                            // handled twice.
                            view.setPressed(false);
                            return true;
                        }

                        // Other actions, such as moves, are not consumed.
                        return false;
                    } else {
                        return false;
                    }
                }
            });

            // A tap shows the controller when it is hidden, and hides it only if the player view
            // is set to hide the controller on touch.
            playerView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    if (!controllerLayout.isShown()) {
                        playerView.showController();
                    } else if (playerView.getControllerHideOnTouch()) {
                        playerView.hideController();
                    }

                }
            });
        }

        FrameLayout overlayFrameLayout = getOverlayFrameLayout();
        if (overlayFrameLayout != null) {
            // attachToRoot is true, so the caller's layout becomes a child of the overlay frame
            // inside the player view.
            LayoutInflater.from(context).inflate(layoutResId, overlayFrameLayout, true);
        }

        // These lookups run after the overlay is inflated, so the optional buttons can come from
        // the caller's overlay layout as well as the player layout.
        soundButton = playerView.findViewById(R.id.buzz_exo_player_sound_button);
        landingButton = playerView.findViewById(R.id.buzz_exo_player_landing_button);
        backButton = playerView.findViewById(R.id.buzz_exo_player_back_button);
        fullscreenButton = playerView.findViewById(R.id.buzz_exo_player_fullscreen_button);
        if (soundButton != null) {
            soundButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a SimpleExoPlayer has a volume here; the toggle switches between 1 and
                    // 0, then redraws the icon to match.
                    if (playerView.getPlayer() instanceof SimpleExoPlayer) {
                        SimpleExoPlayer player = (SimpleExoPlayer) playerView.getPlayer();
                        if (VideoUtils.isMuted(player)) {
                            player.setVolume(1f);
                        } else {
                            player.setVolume(0f);
                        }
                        updateSoundButtonIcon();
                    }
                }
            });
        }
    }

    /**
     * Passing the same wrapper twice, or null twice, does nothing. Otherwise the player is
     * attached to the target first and then removed from the source, which shows the source's
     * thumbnail again. Either wrapper may be null to only attach or only detach.
     */
    public static void switchTargetViewWrapper(@NonNull Player player, @Nullable VideoAdViewWrapper fromVideoAdViewWrapper, @Nullable VideoAdViewWrapper toVideoAdViewWrapper) {
        if (fromVideoAdViewWrapper == toVideoAdViewWrapper) {
            return;
        }

        if (toVideoAdViewWrapper != null) {
            toVideoAdViewWrapper.setPlayer(player);
        }

        if (fromVideoAdViewWrapper != null) {
            fromVideoAdViewWrapper.setPlayer(null);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * A finished video shows the end layout and thumbnail and hides the controls, description and
     * landing button. Otherwise the controls return and the landing button shows only if enabled.
     * The thumbnail is not hidden here; the first rendered frame hides it.
     */
    public void updateView() {
        if (VideoUtils.isVideoFinished(playerView.getPlayer())) {
            showPlayEndLayout();
            hidePlayControlLayout();
            hideDescriptionText();
            hideLandingButton();
            showThumbnailView();
        } else {
            hidePlayEndLayout();
            showPlayControlLayout();
            showDescriptionText();
            if (landingButtonEnabled) {
                showLandingButton();
            }
        }
        updateSoundButtonIcon();
    }

    /**
     * Does nothing without a sound button or a player, so the icon is set once a player is present
     * and updateView or the toggle runs.
     */
    private void updateSoundButtonIcon() {
        if (soundButton != null && playerView.getPlayer() != null) {
            if (VideoUtils.isMuted(playerView.getPlayer())) {
                soundButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.bz_ic_volume_off));
            } else {
                soundButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.bz_ic_volume_on));
            }
        }
    }

    /**
     * Setting the same player returns early, so its listeners are never added twice. Listeners
     * come off the old player before the switch. A new player hides the controller and gets both
     * listeners, while null shows the thumbnail again.
     */
    public void setPlayer(Player player) {
        if (playerView.getPlayer() == player) {
            return;
        }

        if (playerView.getPlayer() != null) {
            Player.VideoComponent videoComponent = playerView.getPlayer().getVideoComponent();
            if (videoComponent != null) {
                videoComponent.removeVideoListener(videoListener);
            }
            playerView.getPlayer().removeListener(playerEventListener);
        }

        playerView.setPlayer(player);

        if (player != null) {
            playerView.hideController();

            Player.VideoComponent videoComponent = playerView.getPlayer().getVideoComponent();
            if (videoComponent != null) {
                videoComponent.addVideoListener(videoListener);
            }
            playerView.getPlayer().addListener(playerEventListener);
        } else {
            showThumbnailView();
        }
    }

    public ImageView getThumbnailView() {
        return thumbnailView;
    }

    /**
     * Applies the flag to the current state at once: with playWhenReady true and STATE_ENDED the
     * screen may sleep. Later changes come from the player listener.
     */
    public void setKeepScreenOnWhilePlaying(boolean keepScreenOnWhilePlaying) {
        this.keepScreenOnWhilePlaying = keepScreenOnWhilePlaying;

        Player player = playerView.getPlayer();
        if (keepScreenOnWhilePlaying && player != null) {
            int playbackState = playerView.getPlayer().getPlaybackState();
            playerView.setKeepScreenOn(player.getPlayWhenReady() && playbackState != Player.STATE_ENDED);
        } else {
            playerView.setKeepScreenOn(false);
        }
    }

    public void setOnBackButtonClickListener(@Nullable OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    public void setOnLandingButtonClickListener(@Nullable OnClickListener listener) {
        if (landingButton != null) {
            landingButton.setOnClickListener(listener);
        }
    }

    private void hideLandingButton() {
        if (landingButton != null) {
            landingButton.setVisibility(View.GONE);
        }
    }

    private void showLandingButton() {
        if (landingButton != null) {
            landingButton.setVisibility(View.VISIBLE);
        }
    }

    public void showShadowView() {
        if (shadowView != null) {
            shadowView.setVisibility(View.VISIBLE);
        }
    }

    public void hideShadowView() {
        if (shadowView != null) {
            shadowView.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showParticipatedCheckImageView() {
        if (participatedCheckView != null) {
            participatedCheckView.setVisibility(View.VISIBLE);
        }
    }

    public void hideParticipatedCheckImageView() {
        if (participatedCheckView != null) {
            participatedCheckView.setVisibility(View.GONE);
        }
    }

    public void setOnFullscreenButtonClickListener(@Nullable OnClickListener listener) {
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(listener);
        }
    }

    public void showFullscreenButton() {
        if (fullscreenButton != null) {
            fullscreenButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideFullscreenButton() {
        if (fullscreenButton != null) {
            fullscreenButton.setVisibility(View.GONE);
        }
    }

    public void showBackButton() {
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideBackButton() {
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
    }

    public void showSoundButton() {
        if (soundButton != null) {
            soundButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideSoundButton() {
        if (soundButton != null) {
            soundButton.setVisibility(View.GONE);
        }
    }

    /**
     * Also sets visibility now, not only on the next updateView.
     */
    public void setLandingButtonEnabled(boolean enabled) {
        landingButtonEnabled = enabled;
        if (landingButton != null) {
            landingButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public View getPlayerView() {
        return playerView;
    }

    //## PlayerView Effect

    public void setResizeMode(int resizeMode) {
        playerView.setResizeMode(resizeMode);
    }

    public void showController() {
        playerView.showController();
    }

    public void hideController() {
        playerView.hideController();
    }

    public void setUseController(boolean enabled) {
        playerView.setUseController(enabled);
    }

    public FrameLayout getOverlayFrameLayout() {
        return playerView.getOverlayFrameLayout();
    }

    public void showOverlayFrameLayout() {
        FrameLayout overlayFrameLayout = getOverlayFrameLayout();
        if (overlayFrameLayout != null) {
            overlayFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideOverlayFrameLayout() {
        FrameLayout overlayFrameLayout = getOverlayFrameLayout();
        if (overlayFrameLayout != null) {
            overlayFrameLayout.setVisibility(View.GONE);
        }
    }

    public void setRewardProgress(int progress) {
        if (rewardProgressBar != null) {
            rewardProgressBar.setProgress(progress);
        }
    }

    /**
     * Sets the text only when it differs from what is shown, comparing with String.equals, so text
     * must not be null.
     */
    public void setTimeLeftForRewardText(String text) {
        if (timeLeftForRewardText != null && !text.equals(timeLeftForRewardText.getText())) {
            timeLeftForRewardText.setText(text);
        }
    }

    public void showIncentiveCheck() {
        if (incentiveCheckView != null) {
            incentiveCheckView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the check's space so nearby controller views do not move; the controller and
     * end layouts, time bar and thumbnail are hidden the same way.
     */
    public void hideIncentiveCheck() {
        if (incentiveCheckView != null) {
            incentiveCheckView.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnGotoButtonClickListener(OnClickListener listener) {
        if (gotoButton != null) {
            gotoButton.setOnClickListener(listener);
        }
    }

    public void setOnReplayButtonClickListener(OnClickListener listener) {
        if (replayButton != null) {
            replayButton.setOnClickListener(listener);
        }
    }

    public void setOnPlayButtonClickListener(OnClickListener listener) {
        if (playButton != null) {
            playButton.setOnClickListener(listener);
        }
    }

    public void hideReplayButtonInPlayEndLayout() {
        if (replayButton != null) {
            replayButton.setVisibility(View.GONE);
        }
    }

    public void showReplayButtonInPlayEndLayout() {
        if (replayButton != null) {
            replayButton.setVisibility(View.VISIBLE);
        }
    }

    private void showPlayControlLayout() {
        if (playControlLayout != null) {
            playControlLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hidePlayControlLayout() {
        if (playControlLayout != null) {
            playControlLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showPlayEndLayout() {
        if (playEndLayout != null) {
            playEndLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hidePlayEndLayout() {
        if (playEndLayout != null) {
            playEndLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void showTimeBarLayout() {
        if (timeBarLayout != null) {
            timeBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideTimeBarLayout() {
        if (timeBarLayout != null) {
            timeBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike the show and hide helpers, this one has no null check, so the layout must contain the
     * description text.
     */
    public void setDescriptionText(String text) {
        descriptionText.setText(text);
    }

    private void showDescriptionText() {
        if (descriptionText != null) {
            descriptionText.setVisibility(View.VISIBLE);
        }
    }

    private void hideDescriptionText() {
        if (descriptionText != null) {
            descriptionText.setVisibility(View.GONE);
        }
    }

    public void showTimeLeftForRewardText() {
        if (timeLeftForRewardText != null) {
            timeLeftForRewardText.setVisibility(View.VISIBLE);
        }
    }

    public void hideTimeLeftForRewardText() {
        if (timeLeftForRewardText != null) {
            timeLeftForRewardText.setVisibility(View.GONE);
        }
    }

    public void setControlLayoutBackgroundColor(int color) {
        if (controllerLayout != null) {
            controllerLayout.setBackgroundColor(color);
        }
    }

    private void showThumbnailView() {
        if (thumbnailView != null) {
            thumbnailView.setVisibility(View.VISIBLE);
        }
    }

    private void hideThumbnailView() {
        if (thumbnailView != null) {
            thumbnailView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Registered only on the player currently set, through setPlayer. It recomputes the content
     * frame's ratio from display width over height: 1920 × 1080 with pixel ratio 1 gives about
     * 1.78, and a height of 0 gives 1.
     */
    private final VideoListener videoListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            AspectRatioFrameLayout aspectRatioFrameLayout = playerView.findViewById(R.id.exo_content_frame);
            if (aspectRatioFrameLayout != null) {
                float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
                aspectRatioFrameLayout.setAspectRatio(aspectRatio);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            hideThumbnailView();
        }
    };

    /**
     * Runs on every state change of the current player, but changes the screen flag only while
     * keepScreenOnWhilePlaying is true.
     */
    private final Player.EventListener playerEventListener = new Player.DefaultEventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (keepScreenOnWhilePlaying) {
                playerView.setKeepScreenOn(playWhenReady && (playbackState != Player.STATE_ENDED));
            }
        }
    };
}
