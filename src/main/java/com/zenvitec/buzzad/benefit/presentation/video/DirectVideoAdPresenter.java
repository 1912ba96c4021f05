/*
 * Drives one video ad's ExoPlayer on behalf of a VideoAdContract.View. attach builds the player
 * and detach releases it, saving the position in the shared VideoStatus so a later attach resumes
 * from there. The player's state callbacks feed onPlayStarted and onPlayStopped, which take audio
 * focus, watch for phone calls and run a 100 ms progress poll; once the ad's minimum watch time is
 * reached, that poll sends a reward postback. If no DirectVideoAd is set yet, the first play or
 * fullscreen request sends the creative's click URL first, and its response supplies the ad and a
 * new tracker. setView must be called before attach, because attach and the callbacks use the
 * view.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.ad.ClickBeaconRequest;
import com.zenvitec.buzzad.benefit.core.ad.ClickUrlBuilder;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.models.AutoplayType;
import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.core.models.DirectVideoAd;
import com.zenvitec.buzzad.benefit.core.models.UserPreferences;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.models.VideoAd;
import com.zenvitec.buzzad.benefit.core.video.VideoClickRequest;
import com.zenvitec.buzzad.benefit.nativead.R;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.MetaData;
import com.zenvitec.buzzad.benefit.presentation.os.CallingStateChecker;
import com.zenvitec.buzzad.benefit.presentation.os.NetworkStatus;
import com.zenvitec.buzzad.benefit.presentation.video.utils.VideoUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.Observer;

public class DirectVideoAdPresenter implements VideoAdContract.Presenter {
    private static final String className = DirectVideoAdPresenter.class.getName();

    private final RequestQueue requestQueue;
    private final UserProfile userProfile;
    private final UserPreferences userPreferences;
    private final NetworkStatus networkStatus;
    private final Launcher launcher;
    private final MediaSource mediaSource;
    private final MetaData metaData;
    private final Context context;
    private final VideoStatus videoStatus;
    private final VideoPlayManager videoPlayManager;
    private final CallingStateChecker callingStateChecker;
    private final String packageName;
    /**
     * Replaced on every setVideoAd call, so play-time and postback reports go to the most recent
     * ad.
     */
    private VideoAdTracker tracker;
    private VideoAdContract.View view;
    /**
     * Non-null only between attach and detach; isAttached reports exactly this.
     */
    @Nullable
    private SimpleExoPlayer player;
    /**
     * One-shot flag: shouldAutoPlay returns true once for it and then clears it.
     */
    private boolean autoPlayRequired;
    /**
     * Null until setVideoAd receives a DirectVideoAd, which happens either directly or through the
     * click response. Play and fullscreen check it to decide whether a click request is needed
     * first.
     */
    private DirectVideoAd directVideoAd;
    /**
     * Non-null only while the progress poll is running; progressRunnable re-posts itself only
     * while this is set.
     */
    private Handler handler;
    /**
     * True while a click request is in flight, so repeated play or fullscreen requests do not send
     * it twice.
     */
    private boolean clickRequestPending;
    private Observer videoStatusObserver;

    /**
     * Audio focus changes are ignored while the player is muted. A full or transient loss pauses
     * playback, a "can duck" loss halves the volume, and regaining focus restores full volume.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (VideoUtils.isMuted(player)) {
                        return;
                    }

                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS:
                            pausePlayer();
                            break;

                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            setPlayerVolume(.5f);
                            break;

                        case AudioManager.AUDIOFOCUS_GAIN:
                            setPlayerVolume(1f);
                            break;
                    }
                }
            };

    /**
     * Runs every 100 ms while playing an unconsumed ad. It refreshes the reward progress and, once
     * the minimum time is reached, reports play time, requests the postback and stops polling. The
     * postback is requested only once per run of the poll.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            refreshRewardProgress();

            if (isMinimumTimeReached()) {
                trackPlayTime();
                tracker.requestPostback(new VideoAdTracker.PostbackResponseListener() {
                    @Override
                    public void onSuccess() {
                        // Marking the status consumed stops later plays from restarting the poll
                        // (see onPlayStarted) and makes shouldAutoPlay return false.
                        videoStatus.markConsumed();
                        view.updateRewardViewParticipated();
                    }

                    @Override
                    public void onFailure() {
                        showError(VideoErrorStatus.NETWORK_ERROR);
                    }

                });
                // This clears handler, so the else branch never re-posts the runnable after the
                // minimum time has been reached.
                stopProgressUpdate();
            } else {
                if (handler != null) {
                    handler.postDelayed(progressRunnable, 100);
                }
            }
        }
    };

    /**
     * Last values seen by the listener. The listener compares against them so it acts only on
     * transitions, not on repeated callbacks with the same state.
     */
    private boolean lastPlayWhenReady = false;
    private int lastPlaybackState = Player.STATE_IDLE;
    /**
     * Wall-clock seconds at which buffering began, or 0 while not buffering.
     */
    private int bufferingStartTime = 0;

    private final Player.EventListener playerEventListener = new Player.DefaultEventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady != lastPlayWhenReady) {
                // buffering for more than 3 seconds: seek slightly back from the current position
                if (bufferingStartTime > 0 && getCurrentTimeSeconds() > bufferingStartTime + 3) {
                    // A stall that ends in a pause is reported as an unknown play error. The
                    // one-millisecond seek back is meant to make the player resume loading.
                    if (!playWhenReady) {
                        showError(VideoErrorStatus.PLAY_ERROR_UNKNOWN);
                    }

                    if (player != null) {
                        player.seekTo(player.getCurrentPosition() - 1);
                    }
                }

                if (!playWhenReady) {
                    trackPlayTime();
                    onPlayStopped();
                } else {
                    videoPlayManager.stopOthers(videoController);
                    onPlayStarted();
                    // The player is prepared lazily. The first play from the idle state prepares
                    // it, and for a non-direct ad that starts the click request.
                    if (playbackState == Player.STATE_IDLE) {
                        preparePlayer(context);
                    }
                }
            }

            if (playbackState != lastPlaybackState) {
                // Finishing the video reports the full play time and lets the view switch its
                // controller layout, for example to a replay state.
                if (VideoUtils.isVideoFinished(player)) {
                    trackPlayTime();
                    view.updateControllerLayout();
                }

                if (playbackState == Player.STATE_BUFFERING) {
                    bufferingStartTime = getCurrentTimeSeconds();
                } else {
                    bufferingStartTime = 0;
                }
            }

            lastPlayWhenReady = playWhenReady;
            lastPlaybackState = playbackState;

            // The view is notified on every callback, including ones where nothing changed.
            view.onPlayerStateChanged(playWhenReady, playbackState);
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            Log.e(className, "onPlayerError : " + e.getMessage());
            // A lost connection is reported as recoverable, while an error on a live connection is
            // reported as unrecoverable. In both cases playback is paused.
            if (!networkStatus.isConnected()) {
                showError(VideoErrorStatus.PLAY_ERROR_NETWORK_RECOVERABLE);
            } else {
                showError(VideoErrorStatus.PLAY_ERROR_NETWORK_UNRECOVERABLE);
            }
            view.hideLoading();
            pausePlayer();
        }
    };

    /**
     * Handle given to the shared VideoPlayManager. play starts this video only if it is playable
     * and auto-play is allowed, and returns whether it started.
     */
    private final VideoPlayManager.VideoController videoController = new VideoPlayManager.VideoController() {
        @Override
        public boolean play() {
            if (isPlayable() && shouldAutoPlay()) {
                resumePlayer();
                return true;
            }
            return false;
        }

        @Override
        public void stop() {
            pausePlayer();
        }

        @Override
        public boolean isPlaying() {
            return player != null && player.getPlayWhenReady();
        }
    };

    /**
     * Takes every collaborator directly so tests can inject them. The public constructor below
     * supplies the real ones.
     */
    DirectVideoAdPresenter(Context context, MetaData metaData, MediaSource mediaSource, RequestQueue requestQueue,
                           UserProfile userProfile, UserPreferences userPreferences,
                           NetworkStatus networkStatus, Launcher launcher,
                           VideoStatus videoStatus, VideoPlayManager videoPlayManager,
                           CallingStateChecker callingStateChecker, String packageName) {
        this.context = context;
        this.metaData = metaData;
        this.mediaSource = mediaSource;
        this.requestQueue = requestQueue;
        this.userProfile = userProfile;
        this.userPreferences = userPreferences;
        this.networkStatus = networkStatus;
        this.launcher = launcher;
        this.videoStatus = videoStatus;
        this.videoPlayManager = videoPlayManager;
        this.callingStateChecker = callingStateChecker;
        this.packageName = packageName;
    }

    public DirectVideoAdPresenter(Context context, MetaData metaData,
                                  RequestQueue requestQueue, UserProfile userProfile,
                                  UserPreferences userPreferences, VideoStatus videoStatus) {
        // The media source is built once, from the ad's creative. If it comes back null,
        // isPlayable is false for this presenter's whole life.
        this(context, metaData,
                new MediaSourceBuilder(context)
                        .creative(videoStatus.getAd().getCreative())
                        .build(),
                requestQueue, userProfile, userPreferences,
                new NetworkStatus(context),
                BuzzAdBenefit.getInstance().getLauncher(),
                videoStatus, VideoPlayManager.getInstance(), new CallingStateChecker(context), context.getPackageName());
    }

    @Override
    public void setAutoPlayRequired(boolean autoPlayRequired) {
        this.autoPlayRequired = autoPlayRequired;
    }

    @Override
    public void setView(@NonNull VideoAdContract.View view) {
        this.view = view;
        view.setPresenter(this);
        if (player != null) {
            view.setUpWithPlayer(player);
        }
    }

    @Override public void setVideoAd(VideoAd videoAd) {
        if (videoAd instanceof DirectVideoAd) {
            this.directVideoAd = (DirectVideoAd) videoAd;
        }
        // A tracker is created for any VideoAd, but only a DirectVideoAd is kept. Passing another
        // type leaves directVideoAd as it was.
        tracker = new VideoAdTracker(requestQueue, videoAd);
    }

    @VisibleForTesting
    SimpleExoPlayer buildPlayer() {
        return new ExoPlayerBuilder(context).build();
    }

    @Override
    public void attach() {
        // The observer is added here only if setVideoStatusObserver was called before attach.
        if (videoStatusObserver != null) {
            videoStatus.addObserver(videoStatusObserver);
        }
        player = buildPlayer();
        player.addListener(playerEventListener);
        view.setUpWithPlayer(player);
        // Each attach starts the player muted; the view's volume control can raise it later.
        setPlayerVolume(0f);
        videoPlayManager.registerController(videoController);
        if (isPlayable()) {
            // Restores the position that detach saved, so re-attaching continues where playback
            // left off. A position of 0 needs no seek.
            long position = videoStatus.getPosition();
            if (position > 0) {
                player.seekTo(position);
            }
            // Auto-play is skipped when another registered video is already playing; the
            // controller is shown instead. shouldAutoPlay is evaluated only when nothing else is
            // playing, so the one-shot autoPlayRequired flag is not used up in that case.
            if (!videoPlayManager.isPlayingAny() && shouldAutoPlay()) {
                resumePlayer();
            } else {
                view.showController();
            }
        } else {
            view.showPlayNotAvailable();
        }

        if (videoStatus.isConsumed()) {
            view.updateRewardViewParticipated();
        } else {
            view.hideRewardView();
        }
    }

    @Override
    public void detach() {
        // Order matters here. Pausing and stopping release audio focus, the call watch and the
        // poll; the position is read before release; and the view drops the player before the
        // reference is cleared.
        if (player != null) {
            pausePlayer();
            onPlayStopped();
            videoStatus.setPosition(player.getCurrentPosition());
            player.removeListener(playerEventListener);
            player.release();
            view.setUpWithPlayer(null);

            player = null;
            videoPlayManager.unregisterController(videoController);
            // Posted to the next message-loop turn, after this controller is unregistered, so that
            // VideoPlayManager can pick another video to play.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    videoPlayManager.playAny();
                }
            });
        }
    }

    @Override public boolean isAttached() {
        return player != null;
    }

    /**
     * Playable requires a built media source and an active network connection.
     */
    boolean isPlayable() {
        if (mediaSource == null) {
            return false;
        }

        if (!networkStatus.isConnected()) {
            return false;
        }

        return true;
    }

    private int getCurrentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Precedence: a pending autoPlayRequired wins even for a consumed ad. Otherwise a consumed ad
     * never auto-plays. Otherwise the user preference, or the creative's autoplay value when no
     * preference is set, decides. Any type other than DISABLED or ENABLED auto-plays only on
     * Wi-Fi.
     */
    boolean shouldAutoPlay() {
        if (autoPlayRequired) {
            autoPlayRequired = false;
            return true;
        }

        if (videoStatus.isConsumed()) {
            return false;
        }

        AutoplayType autoplayType = (userPreferences != null ? userPreferences.getAutoplayType() : null);
        if (autoplayType == null) {
            autoplayType = AutoplayType.valueOf(videoStatus.getAd().getCreative().getAutoplay());
        }

        switch (autoplayType) {
            case DISABLED:
                return false;
            case ENABLED:
                return true;
            default:
                return networkStatus.isWifiConnected();
        }
    }

    /**
     * A minimum of 0 or less never counts as reached, so such an ad never triggers the postback
     * from the poll.
     */
    private boolean isMinimumTimeReached() {
        if (directVideoAd == null || player == null) {
            return false;
        }

        int minimumSeconds = directVideoAd.getMinimumTime(player.getDuration());
        if (minimumSeconds <= 0) {
            return false;
        }

        return getCurrentPlaySeconds() >= minimumSeconds;
    }

    private long getCurrentPlaySeconds() {
        if (player == null) {
            return 0;
        }

        // Rounds up to whole seconds. For example, 1001 ms gives 2 and 0 ms gives 0.
        return (long) Math.ceil(player.getCurrentPosition() / (float) 1000);
    }

    private void trackPlayTime() {
        if (tracker == null) {
            return;
        }

        long currentPlayTime = getCurrentPlaySeconds();
        // Nothing is reported when the position rounds to 0 seconds, for example when pausing
        // right at the start.
        if (currentPlayTime <= 0) {
            return;
        }

        tracker.trackPlayTime(currentPlayTime);
    }

    /**
     * With a DirectVideoAd already known, the player is prepared at once. Otherwise the click URL
     * is requested first, and the player is prepared only when that request succeeds.
     */
    private void preparePlayer(Context context) {
        if (mediaSource == null || player == null) {
            showError(VideoErrorStatus.PLAY_ERROR_UNKNOWN);
            pausePlayer();
            return;
        }
        if (directVideoAd != null) {
            player.prepare(mediaSource, false, false);
        } else {
            view.showLoading();
            // Captured before requestVideoClick sets the flag. Click beacons then fire only for
            // the call that actually started a request.
            boolean requestAlreadyPending = clickRequestPending;
            // While a request is in flight, requestVideoClick returns without keeping this
            // listener, so only the first caller's callbacks run.
            requestVideoClick(context, new VideoClickRequest.VideoClickRequestListener() {
                @Override
                public void onSuccess(VideoAd videoAd) {
                    view.hideLoading();
                    // The view may have been detached while the request was in flight. In that
                    // case there is no player left to prepare.
                    if (player == null) {
                        return;
                    }
                    player.prepare(mediaSource, false, false);

                    // With a minimum watch time of 3 seconds or less, the reward view is hidden.
                    if (directVideoAd.getMinimumTime(player.getDuration()) <= 3) {
                        view.hideRewardView();
                    }

                }

                @Override
                public void onFailure(String errorMessage) {
                    view.hideLoading();
                    if (TextUtils.isEmpty(errorMessage)) {
                        showError(VideoErrorStatus.PLAY_ERROR_NETWORK_RECOVERABLE);
                    }  else {
                        showError(VideoErrorStatus.SERVER_ERROR, errorMessage);
                    }
                    pausePlayer();
                }
            });
            if (!requestAlreadyPending) {
                callClickBeacons();
            }
        }
    }

    /**
     * If the creative has no click URL, an error is shown and the pending flag stays clear.
     * Otherwise the URL gets the ad, package name and user id added. The pending flag is cleared
     * in both callbacks before the caller's listener runs.
     */
    private void requestVideoClick(Context context, final VideoClickRequest.VideoClickRequestListener listener) {
        if (clickRequestPending) {
            return;
        }

        final Ad ad = videoStatus.getAd();
        String clickUrl = ad.getCreative().getClickUrl();
        if (TextUtils.isEmpty(clickUrl)) {
            view.hideLoading();
            showError(VideoErrorStatus.PLAY_ERROR_UNKNOWN);
            return;
        }
        String unitDeviceToken = null;
        if (userProfile != null) {
            unitDeviceToken = userProfile.getUserId();
        }
        clickUrl = new ClickUrlBuilder(clickUrl)
                .ad(ad)
                .packageName(packageName)
                .unitDeviceToken(unitDeviceToken)
                .build();

        clickRequestPending = true;
        VideoClickRequest videoClickRequest = new VideoClickRequest(clickUrl, ad.getCreative(), new VideoClickRequest.VideoClickRequestListener() {
            @Override
            public void onSuccess(VideoAd videoAd) {
                clickRequestPending = false;
                // Stores the returned ad and a fresh tracker before forwarding the result, so the
                // caller's onSuccess can rely on directVideoAd.
                setVideoAd(videoAd);
                listener.onSuccess(videoAd);
            }

            @Override
            public void onFailure(String errorMessage) {
                clickRequestPending = false;
                listener.onFailure(errorMessage);
            }
        });

        requestQueue.add(videoClickRequest);
    }

    /**
     * Sends one fire-and-forget request per click beacon URL of the ad.
     */
    public void callClickBeacons() {
        Ad ad = videoStatus.getAd();

        for (String url: ad.getClickBeacons()) {
            requestQueue.add(new ClickBeaconRequest(url));
        }
    }

    /**
     * Example: with a 15-second minimum and the position at 6.2 s, play time is 7 and remaining is
     * 8. The divisor becomes 14, so progress is 7 / 14 * 1000 = 500. Because of the reduced
     * divisor, progress reaches 1000 one second before remaining reaches 0.
     */
    private void refreshRewardProgress() {
        if (directVideoAd == null || player == null) {
            return;
        }

        int totalSecondsToWatch = directVideoAd.getMinimumTime(player.getDuration());
        long currentPlayTime = getCurrentPlaySeconds();
        long remainingTime = totalSecondsToWatch - currentPlayTime;

        // Remaining time is clamped at 0 once the position passes the minimum.
        remainingTime = remainingTime < 0 ? 0 : remainingTime;
        totalSecondsToWatch -= 1;

        // progress in per mille, capped at 1000
        int progress = (int) ((float) currentPlayTime / totalSecondsToWatch * 1000f);
        progress = progress > 1000 ? 1000 : progress;

        view.updateRewardProgress(progress, remainingTime);
    }

    @Override
    public void resumePlayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Restarts from the beginning and plays. The controller layout is refreshed so the view leaves
     * its finished state.
     */
    @Override
    public void replayPlayer() {
        if (player != null) {
            player.seekTo(0);
            player.setPlayWhenReady(true);
            view.updateControllerLayout();
        }
    }

    @Override
    public void setPlayerVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
            view.updateControllerLayout();
        }
    }

    /**
     * Playback is paused before the overlay opens. If the click response is still needed, the
     * overlay opens only if this presenter is still attached when the response arrives.
     */
    @Override
    public void showFullscreen() {
        pausePlayer();

        if (directVideoAd != null) {
            startOverlayActivity(context);
        } else {
            view.showLoading();

            requestVideoClick(context, new VideoClickRequest.VideoClickRequestListener() {
                @Override
                public void onSuccess(VideoAd videoAd) {
                    view.hideLoading();
                    if (isAttached()) {
                        startOverlayActivity(context);
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    view.hideLoading();
                    if (TextUtils.isEmpty(errorMessage)) {
                        showError(VideoErrorStatus.PLAY_ERROR_NETWORK_RECOVERABLE);
                    }  else {
                        showError(VideoErrorStatus.SERVER_ERROR, errorMessage);
                    }
                }
            });
        }
    }

    /**
     * Does nothing until a DirectVideoAd with a non-empty landing URL is known.
     */
    @Override
    public void landing() {
        if (directVideoAd == null || TextUtils.isEmpty(directVideoAd.getLandingUrl())) {
            return;
        }

        Uri uri = Uri.parse(directVideoAd.getLandingUrl());
        launcher.launch(context, uri, metaData);
    }

    @Override
    public void setVideoStatusObserver(Observer observer) {
        this.videoStatusObserver = observer;
    }

    /**
     * Audio focus is taken only when playback is audible. An incoming call pauses the player. The
     * reward poll starts only for unconsumed ads.
     */
    private void onPlayStarted() {
        if (!VideoUtils.isMuted(player)) {
            requestAudioFocus();
        }
        callingStateChecker.start(new CallingStateChecker.OnCallingStateChangedListener() {
            @Override public void onStateCalling() {
                pausePlayer();
            }
        });
        if (!videoStatus.isConsumed()) {
            startProgressUpdate();
        }
    }

    private void onPlayStopped() {
        abandonAudioFocus();
        callingStateChecker.stop();
        stopProgressUpdate();
    }

    private void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * Starting again while the poll is already running does nothing, so at most one poll loop
     * runs.
     */
    private void startProgressUpdate() {
        if (handler == null) {
            handler = new Handler();
            handler.post(progressRunnable);
        }
    }

    private void stopProgressUpdate() {
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler, not just
            // progressRunnable.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void startOverlayActivity(Context context) {
        try {
            if (directVideoAd == null) {
                return;
            }

            boolean isLandingPageOnOverlay = directVideoAd.isShowLandingPageOnOverlay();
            VideoOverlayActivity.OverlayDisplayType overlayDisplayType = getOverlayDisplayType(videoStatus.getAd().getCreative().getTemplateType(), isLandingPageOnOverlay);

            Intent intent = new Intent(context, VideoOverlayActivity.class);
            intent.putExtra("KEY_LANDING_URL", directVideoAd.getLandingUrl());
            intent.putExtra("KEY_DISPLAY_TYPE", overlayDisplayType);
            // The video status is identified only by its hashCode; the object itself is not placed
            // in the intent.
            intent.putExtra("KEY_VIDEO_STATUS_ID", videoStatus.hashCode());
            intent.putExtra("KEY_AD_META_DATA", metaData);
            intent.putExtra("KEY_VIDEO_AD", directVideoAd);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A vertical template always gets portrait fullscreen. Otherwise the landing-page flag picks
     * portrait with landing page, and if it is off the result is landscape fullscreen.
     */
    private VideoOverlayActivity.OverlayDisplayType getOverlayDisplayType(Creative.TemplateType templateType, boolean isLandingPageOnOverlay) {
        if (templateType == Creative.TemplateType.VERTICAL) {
            return VideoOverlayActivity.OverlayDisplayType.PORTRAIT_FULLSCREEN;
        }
        if (isLandingPageOnOverlay) {
            return VideoOverlayActivity.OverlayDisplayType.PORTRAIT_WITH_LANDINGPAGE;
        }
        return VideoOverlayActivity.OverlayDisplayType.LANDSCAPE_FULLSCREEN;
    }

    /**
     * Maps each play or network status to its string resource. Any other status, such as
     * SERVER_ERROR, is passed on with a null message.
     */
    private void showError(VideoErrorStatus videoErrorStatus) {
        String errorMessage = null;
        switch (videoErrorStatus) {
            case PLAY_ERROR_UNKNOWN:
                errorMessage = context.getString(R.string.bz_video_play_error_unknown);
                break;
            case PLAY_ERROR_NETWORK_RECOVERABLE:
                errorMessage = context.getString(R.string.bz_video_play_error_network_recoverable);
                break;
            case PLAY_ERROR_NETWORK_UNRECOVERABLE:
                errorMessage = context.getString(R.string.bz_video_play_error_network_unrecoverable);
                break;
            case NETWORK_ERROR:
                errorMessage = context.getString(R.string.bz_video_network_error);
                break;
        }
        showError(videoErrorStatus, errorMessage);
    }

    private void showError(VideoErrorStatus videoErrorStatus, String errorMessage) {
        view.showErrorMessage(videoErrorStatus, errorMessage);
    }
}
