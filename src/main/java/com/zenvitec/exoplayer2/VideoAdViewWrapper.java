/*
 * Wraps an ExoPlayer PlayerView inflated from a fixed player layout and adds a caller-supplied
 * overlay layout into it. It then exposes show/hide methods and listener setters for the controls
 * found in both layouts. A Player is attached through setPlayer, which moves two listeners from
 * the old player to the new one: one resizes the content frame to the video's aspect ratio and
 * hides the thumbnail on the first rendered frame, the other drives keep-screen-on. updateView
 * switches between the playing controls and the end-of-play layout by asking VideoUtils whether
 * the attached player's video is finished. Most setters null-check their view, so a layout may
 * leave it out.
 */
package com.zenvitec.exoplayer2;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.video.VideoListener;
import com.zenvitec.buzzad.benefit.presentation.video.utils.VideoUtils;

public class VideoAdViewWrapper {
    /**
     * Upper bound given to the reward progress bar in the constructor, so setRewardProgress values
     * are on this scale: 500 fills half the bar.
     */
    public static final int REWARD_PROGRESSBAR_MAX = 1000;

    private final Context context;

    /**
     * Inflated in the constructor without a parent; callers place it in their own hierarchy
     * through getPlayerView.
     */
    private PlayerView playerView;

    private ImageView thumbnailView;
    private View shadowView;
    private View loadingView;
    private View participatedCheckView;
    private View controllerLayout;
    private TimeBar timeBar;
    private View timeBarLayout;
    private ProgressBar rewardProgressBar;
    private View gotoButton;
    private View replayButton;
    private View playControlButtonLayout;
    private View playEndLayout;
    private TextView descriptionText;
    private TextView timeLeftForRewardText;
    private View incentiveCheck;
    private ImageButton soundButton;
    private View landingButton;
    private View backButton;
    private View fullscreenButton;

    /**
     * When true, the player event listener and setKeepScreenOnWhilePlaying keep the screen awake
     * while playback is wanted and not ended, and setPlayer clears it when detaching; when false,
     * only setKeepScreenOnWhilePlaying(false) touches keep-screen-on, and only to clear it.
     */
    private boolean keepScreenOnWhilePlaying = false;
    /**
     * Remembered so that updateView brings the landing button back during play only if it was
     * enabled; on a finished video updateView hides it regardless of this flag.
     */
    private boolean landingButtonEnabled = false;

    public VideoAdViewWrapper(Context context, @LayoutRes int layoutResourceId) {
        this.context = context;

        // A null parent means the root's XML layout params are not applied until a caller attaches
        // the view somewhere.
        playerView = (PlayerView) LayoutInflater.from(context).inflate(R.layout.ad_player_view, null);

        thumbnailView = playerView.findViewById(R.id.buzz_exo_player_thumbnail);
        shadowView = playerView.findViewById(R.id.buzz_exo_player_shadow);
        loadingView = playerView.findViewById(R.id.buzz_exo_player_loading_progressbar);
        participatedCheckView = playerView.findViewById(R.id.buzz_exo_player_participated_check);

        controllerLayout = playerView.findViewById(R.id.buzz_exo_controller_layout);
        timeBar = playerView.findViewById(R.id.exo_progress);
        timeBarLayout = playerView.findViewById(R.id.buzz_exo_controller_timebar_layout);

        rewardProgressBar = playerView.findViewById(R.id.buzz_exo_controller_reward_progressbar);

        gotoButton = playerView.findViewById(R.id.buzz_exo_controller_goto_button);
        replayButton = playerView.findViewById(R.id.buzz_exo_controller_replay_button);
        playControlButtonLayout = playerView.findViewById(R.id.buzz_exo_controller_playcontrol_button_layout);
        playEndLayout = playerView.findViewById(R.id.buzz_exo_controller_play_end_layout);

        descriptionText = playerView.findViewById(R.id.buzz_exo_controller_description_text);
        timeLeftForRewardText = playerView.findViewById(R.id.buzz_exo_controller_time_left_for_reward_text);
        incentiveCheck = playerView.findViewById(R.id.buzz_exo_controller_incentive_check);

        // Sets the scale before any setRewardProgress call; the progress bar clamps larger values
        // to a full bar.
        rewardProgressBar.setMax(REWARD_PROGRESSBAR_MAX);

        // Custom controller layout
        if (controllerLayout != null) {
            // Replaces PlayerView's own touch handling when the custom controller layout exists.
            // It consumes the down event and turns the matching up into a click, unless that tap
            // is spent giving focus to a focusable-in-touch-mode view that lacked it. Returning
            // false when the controller is off or no player is attached lets the event pass on.
            playerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    if (playerView.getUseController() && playerView.getPlayer() != null) {
                        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            v.setPressed(true);
                            return true;
                        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && v.isPressed()) {
                            if (!v.isFocusable() || !v.isFocusableInTouchMode() || v.isFocused() || !v.requestFocus()) {
                                v.performClick();
                            }
                            v.setPressed(false);
                            return true;
                        }
                    }
                    return false;
                }
            });

            // Toggles based on the custom controller layout's own visibility: a tap shows the
            // controller when that layout is not on screen, and hides it only if PlayerView is set
            // to hide on touch.
            playerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!controllerLayout.isShown()) {
                        playerView.showController();
                    } else if (playerView.getControllerHideOnTouch()) {
                        playerView.hideController();
                    }
                }
            });
        }

        // The caller's layout is inflated into the overlay frame before the button lookups below,
        // so the sound, landing, back and fullscreen buttons can come from it; with no overlay
        // frame that layout is never inflated and those lookups may return null.
        FrameLayout overlayFrameLayout = getOverlayFrameLayout();
        if (overlayFrameLayout != null) {
            LayoutInflater.from(context).inflate(layoutResourceId, overlayFrameLayout, true);
        }

        soundButton = playerView.findViewById(R.id.buzz_exo_player_sound_button);
        landingButton = playerView.findViewById(R.id.buzz_exo_player_landing_button);
        backButton = playerView.findViewById(R.id.buzz_exo_player_back_button);
        fullscreenButton = playerView.findViewById(R.id.buzz_exo_player_fullscreen_button);

        if (soundButton != null) {
            soundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Volume toggles only for a SimpleExoPlayer, between full (1) and silent (0);
                    // with any other Player the click changes nothing, not even the icon.
                    if (playerView.getPlayer() instanceof SimpleExoPlayer) {
                        SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) playerView.getPlayer();
                        if (VideoUtils.isMuted(simpleExoPlayer)) {
                            simpleExoPlayer.setVolume(1);
                        } else {
                            simpleExoPlayer.setVolume(0);
                        }
                        updateSoundButtonIcon();
                    }
                }
            });
        }
    }

    /**
     * Moves one player between two wrappers by attaching it to the new one before detaching it
     * from the old. The equality check matters: with from == to, the two calls would attach the
     * player and then set null on the same wrapper, leaving it detached. Either side may be null
     * to only attach or only detach.
     */
    public static void switchTargetViewWrapper(@NonNull Player player,
                                               @Nullable VideoAdViewWrapper from,
                                               @Nullable VideoAdViewWrapper to) {
        if (from == to) {
            return;
        }

        if (to != null) {
            to.setPlayer(player);
        }
        if (from != null) {
            from.setPlayer(null);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Nothing in this class calls this, so the views reflect the finished state only when a caller
     * invokes it. On a finished video the end layout and thumbnail replace the play controls,
     * description and landing button. Otherwise the play controls and description return, and the
     * landing button reappears only if enabled. The thumbnail is not hidden here; that waits for
     * the next rendered first frame.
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
     * Does nothing with no player attached, so the icon keeps its last state until a player is set
     * and updateView or a sound click runs.
     */
    private void updateSoundButtonIcon() {
        if (soundButton != null && playerView.getPlayer() != null) {
            if (VideoUtils.isMuted(playerView.getPlayer())) {
                soundButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_volume_off));
            } else {
                soundButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_volume_on));
            }
        }
    }

    /**
     * Added to the new player's video component and removed from the old one by setPlayer, so it
     * reacts only to the currently attached player.
     */
    private final VideoListener videoListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            AspectRatioFrameLayout aspectRatioFrameLayout = playerView.findViewById(R.id.exo_content_frame);
            if (aspectRatioFrameLayout != null) {
                // The display ratio includes the pixel aspect ratio: 1280x720 with square pixels
                // gives 1280/720 ≈ 1.78, while 720x480 with pixelWidthHeightRatio 1.5 gives
                // 1080/480 = 2.25. A zero height falls back to 1 to avoid dividing by zero; the
                // rotation argument is not used.
                float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
                aspectRatioFrameLayout.setAspectRatio(aspectRatio);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            // The thumbnail stays up until real video is drawn, so attaching a player does not
            // show an empty frame before the first picture.
            hideThumbnailView();
        }
    };

    /**
     * Keeps the screen awake only while the player wants to play and has not reached STATE_ENDED;
     * a pause or the end of playback clears it.
     */
    private final Player.EventListener playerEventListener = new Player.DefaultEventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (keepScreenOnWhilePlaying) {
                playerView.setKeepScreenOn(playWhenReady && playbackState != Player.STATE_ENDED);
            }
        }
    };

    /**
     * Re-setting the same player returns early, so listeners are never added twice. Otherwise the
     * listeners and keep-screen-on are removed from the old player before PlayerView switches, and
     * the listeners are then added to the new one; null detaches and shows the thumbnail again.
     * Calling setPlayer on the PlayerView from getPlayerView directly would skip this listener
     * bookkeeping.
     */
    public void setPlayer(Player player) {
        if (playerView.getPlayer() == player) {
            return;
        }

        if (playerView.getPlayer() != null) {
            // remove listener
            Player.VideoComponent oldVideoComponent = playerView.getPlayer().getVideoComponent();
            if (oldVideoComponent != null) {
                oldVideoComponent.removeVideoListener(videoListener);
            }
            playerView.getPlayer().removeListener(playerEventListener);
            if (keepScreenOnWhilePlaying) {
                playerView.setKeepScreenOn(false);
            }
        }

        playerView.setPlayer(player);

        if (player != null) {
            // hide controller if player exists
            playerView.hideController();

            // add listener
            Player.VideoComponent newVideoComponent = playerView.getPlayer().getVideoComponent();
            if (newVideoComponent != null) {
                newVideoComponent.addVideoListener(videoListener);
            }
            playerView.getPlayer().addListener(playerEventListener);
        } else {
            // show thumbnail view if player is empty
            showThumbnailView();
        }
    }

    public ImageView getThumbnailView() {
        return thumbnailView;
    }

    /**
     * Applies the setting at once to the current player state instead of waiting for the next
     * state change; turning it off, or having no player, clears keep-screen-on.
     */
    public void setKeepScreenOnWhilePlaying(boolean keepScreenOnWhilePlaying) {
        this.keepScreenOnWhilePlaying = keepScreenOnWhilePlaying;

        Player player = playerView.getPlayer();
        if (keepScreenOnWhilePlaying && player != null) {
            playerView.setKeepScreenOn(player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED);
        } else {
            playerView.setKeepScreenOn(false);
        }
    }

    public void setOnBackButtonClickListener(View.OnClickListener onBackButtonClickListener) {
        if (backButton != null) {
            backButton.setOnClickListener(onBackButtonClickListener);
        }
    }

    public void setOnLandingButtonClickListener(View.OnClickListener onClickListener) {
        if (landingButton != null) {
            landingButton.setOnClickListener(onClickListener);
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

    public void setOnFullscreenButtonClickListener(View.OnClickListener onClickListener) {
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(onClickListener);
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
     * Changes the button's visibility immediately and stores the flag for later updateView calls.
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

    public void setResizeMode(@AspectRatioFrameLayout.ResizeMode int resizeMode) {
        playerView.setResizeMode(resizeMode);
    }

    public void showController() {
        playerView.showController();
    }

    public void hideController() {
        playerView.hideController();
    }

    public void setUseController(boolean useController) {
        playerView.setUseController(useController);
    }

    /**
     * Null when the inflated player layout has no overlay frame; the show and hide methods below
     * check for that.
     */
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

    /**
     * Progress is on the 0 to REWARD_PROGRESSBAR_MAX scale set in the constructor, so 250 shows a
     * quarter.
     */
    public void setRewardProgress(int progress) {
        if (rewardProgressBar != null) {
            rewardProgressBar.setProgress(progress);
        }
    }

    /**
     * Skips setText when the shown text already equals the new string, so repeated calls with
     * unchanged text leave the view alone.
     */
    public void setTimeLeftForRewardText(String text) {
        if (timeLeftForRewardText != null && !text.equals(timeLeftForRewardText.getText())) {
            timeLeftForRewardText.setText(text);
        }
    }

    public void showIncentiveCheck() {
        if (incentiveCheck != null) {
            incentiveCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the check's space in the layout, so nearby views do not
     * shift when it toggles; the play control, play end, time bar and thumbnail hides below do the
     * same.
     */
    public void hideIncentiveCheck() {
        if (incentiveCheck != null) {
            incentiveCheck.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnGotoButtonClickListener(View.OnClickListener clickListener) {
        if (gotoButton != null) {
            gotoButton.setOnClickListener(clickListener);
        }
    }

    public void setOnReplayButtonClickListener(View.OnClickListener clickListener) {
        if (replayButton != null) {
            replayButton.setOnClickListener(clickListener);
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
        if (playControlButtonLayout != null) {
            playControlButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hidePlayControlLayout() {
        if (playControlButtonLayout != null) {
            playControlButtonLayout.setVisibility(View.INVISIBLE);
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

    public void setTimebarTouchEnabled(boolean enabled) {
        if (timeBar != null) {
            timeBar.setTouchEnabled(enabled);
        }
    }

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

    /**
     * Colors only the custom controller layout, not the whole player view.
     */
    public void setControlLayoutBackgroundColor(int color) {
        if (controllerLayout != null) {
            controllerLayout.setBackgroundColor(color);
        }
    }

    /**
     * Shown by updateView at the end of a video and by setPlayer(null); only onRenderedFirstFrame
     * hides it.
     */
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
}
