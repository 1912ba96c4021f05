/*
 * Shows a video ad inside a frame that sizes itself from its width and an aspect ratio, and acts
 * as the view half of a presenter contract. Clicks on the wrapper's goto, replay and play buttons
 * go to the presenter. A visibility tracker attaches the presenter while the view is on screen and
 * detaches it when hidden. The reward methods switch the wrapper's progress bar, check mark and
 * countdown text between three states. Errors reach the host only through an optional event
 * listener.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.nativead.R;
import com.zenvitec.buzzad.benefit.presentation.common.VisibilityTracker;
import com.zenvitec.buzzad.benefit.presentation.media.MediaViewComponent;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoAdView extends FrameLayout implements MediaViewComponent, VideoAdContract.View {
    /**
     * Height over width, so a 1080-pixel-wide view gets 1080 × 9 / 16 = 607.5, stored as 607 after
     * onMeasure truncates it.
     */
    public static final float DEFAULT_ASPECT_RATIO = 9f / 16;

    private double aspectRatio = DEFAULT_ASPECT_RATIO;
    private OnVideoEventListener eventListener;
    private VideoAdContract.Presenter presenter;

    private final VideoAdViewWrapper wrapper;
    private final TextView overlayProgressText;
    private final VisibilityTracker visibilityTracker;

    public VideoAdView(@NonNull Context context, VideoAdViewWrapper videoAdViewWrapper) {
        super(context);
        wrapper = videoAdViewWrapper;

        // The overlay frame already holds the layout the wrapper inflated into it, so the progress
        // text is looked up there rather than in this view.
        overlayProgressText = wrapper.getOverlayFrameLayout().findViewById(R.id.overlay_text_progress);

        wrapper.setKeepScreenOnWhilePlaying(true);
        setBackgroundColor(Color.BLACK);

        wrapper.setOnGotoButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.landing();
                }
            }
        });

        wrapper.setOnReplayButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.replayPlayer();
                }
            }
        });

        // A host listener can veto playback by returning false from onPlayClicked; with no
        // listener the presenter resumes at once.
        wrapper.setOnPlayButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventListener != null) {
                    if (eventListener.onPlayClicked()) {
                        presenter.resumePlayer();
                    }
                } else {
                    presenter.resumePlayer();
                }
            }
        });

        // The player view keeps the host's width and wraps its height, while onMeasure fixes this
        // frame's own height.
        addView(wrapper.getPlayerView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Each visibility change re-runs the attach check, so playback wiring follows whether the
        // ad is on screen.
        visibilityTracker = new VisibilityTracker(this);
        visibilityTracker.addOnVisibilityChangeListener(new VisibilityTracker.OnVisibilityChangeListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                updatePresenterAttachment();
            }
        });
    }

    public void setOnVideoEventListener(OnVideoEventListener listener) {
        eventListener = listener;
    }

    public void setOnFullscreenButtonClickListener(OnClickListener listener) {
        wrapper.setOnFullscreenButtonClickListener(listener);
    }

    /**
     * Compares the tracker's state with the presenter's, and calls attach or detach only when they
     * differ, so repeated events cause no repeated calls. It reads presenter directly, so it
     * relies on setPresenter having run first.
     */
    private void updatePresenterAttachment() {
        if (visibilityTracker.isVisible()) {
            if (!presenter.isAttached()) {
                presenter.attach();
            }
        } else {
            if (presenter.isAttached()) {
                presenter.detach();
            }
        }
    }

    @Override
    public void loadMediaImage(String url) {
        ImageLoader.getInstance().displayImage(url, wrapper.getThumbnailView(),
                new DisplayImageOptions.Builder()
                        .showImageOnFail(R.drawable.bz_ic_placeholder)
                        .showImageOnLoading(R.drawable.bz_ic_placeholder)
                        .showImageForEmptyUri(R.drawable.bz_ic_placeholder)
                        .build());
    }

    @Override
    public void setAspectRatio(double ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a positive ratio both dimensions are forced: width 1000 and ratio 0.5625 give
        // EXACTLY 1000 × 562. A zero or negative ratio falls back to the parent's own specs.
        if (aspectRatio > 0) {
            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (widthSize * aspectRatio), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setPresenter(VideoAdContract.Presenter presenter) {
        // Checks visibility right away, so a presenter set while the view is already on screen is
        // attached without waiting for a change event.
        this.presenter = presenter;
        updatePresenterAttachment();
    }

    @Override
    public void setUpWithPlayer(SimpleExoPlayer player) {
        wrapper.setPlayer(player);
    }


    @Override
    public void hideRewardView() {
        // Resets the bar to 0 and hides the check, countdown and overlay text, which clears any
        // earlier reward state.
        wrapper.setRewardProgress(0);
        wrapper.hideIncentiveCheck();
        wrapper.hideTimeLeftForRewardText();
        overlayProgressText.setVisibility(GONE);
    }

    @Override
    public void updateRewardViewParticipated() {
        // A full bar uses the wrapper's maximum of 1000 together with the check mark, and the
        // countdown is hidden.
        wrapper.setRewardProgress(VideoAdViewWrapper.REWARD_PROGRESSBAR_MAX);
        wrapper.showIncentiveCheck();
        wrapper.hideTimeLeftForRewardText();
        overlayProgressText.setVisibility(GONE);
    }

    @Override
    public void updateRewardProgress(int progress, long remainingTime) {
        wrapper.setRewardProgress(progress);
        wrapper.hideIncentiveCheck();
        wrapper.showTimeLeftForRewardText();
        // remainingTime is in seconds. 75 appears as "01:15" in the controller and as the raw "75"
        // in the overlay.
        wrapper.setTimeLeftForRewardText(DateUtils.formatElapsedTime(remainingTime));
        overlayProgressText.setVisibility(VISIBLE);
        overlayProgressText.setText(String.valueOf(remainingTime));
    }

    @Override
    public void showPlayNotAvailable() {
        // Turning off the controller and hiding the overlay leaves only the player surface and
        // thumbnail, with no way to start playback.
        wrapper.setUseController(false);
        wrapper.hideOverlayFrameLayout();
    }

    @Override
    public void showController() {
        wrapper.showController();
    }

    @Override
    public void showLoading() {
        wrapper.showLoading();
    }

    @Override
    public void hideLoading() {
        wrapper.hideLoading();
    }

    @Override
    public void updateControllerLayout() {
        wrapper.updateView();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The controller is hidden while playback is wanted and shown when paused or ended. The
        // spinner shows only when playback is wanted and the player is buffering.
        if (playWhenReady) {
            wrapper.hideController();
        } else {
            wrapper.showController();
        }

        if (playWhenReady && playbackState == Player.STATE_BUFFERING) {
            wrapper.showLoading();
        } else {
            wrapper.hideLoading();
        }
    }

    @Override
    public void showErrorMessage(@NonNull VideoErrorStatus errorStatus, @Nullable String message) {
        // Errors are not shown in this view; without an event listener they are dropped.
        if (eventListener != null) {
            eventListener.onError(errorStatus, message);
        }
    }

    /**
     * onPlayClicked returns whether the presenter should resume; onError receives every error this
     * view reports.
     */
    public interface OnVideoEventListener {
        boolean onPlayClicked();

        void onError(@NonNull VideoErrorStatus errorStatus, @Nullable String message);
    }
}
