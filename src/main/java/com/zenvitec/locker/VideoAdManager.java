/*
 * Binds an ExoPlayer instance to a video ad view wrapper and tracks how much of the ad has been
 * watched for a campaign reward. initializePlayer builds the player and media source and registers
 * a listener that acts on play/pause edges. On play it takes audio focus, watches the call state,
 * cancels screen-off and starts a 100 ms reward loop. On pause it undoes each of these. The first
 * play on an idle player needs a click session from the tracker, so a click is performed and the
 * player is prepared only when it succeeds. When the reward loop reaches the minimum watch time it
 * requests a postback that marks the campaign participated. Subclasses supply the media source,
 * readiness, ad unit id and replay preparation.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.exoplayer2.R;
import com.zenvitec.exoplayer2.VideoAdViewWrapper;
import com.zenvitec.buzzad.benefit.presentation.video.utils.VideoUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

import org.json.JSONObject;

/**
 * Class to manage VideoAdViewWrapper and ExoPlayer bindings.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class VideoAdManager<T extends ClickTracker> {
	static final String TAG = "com.zenvitec.locker.VideoAdManager";

	/**
	 * Selects which overlay layout makeVideoAdViewWrapper inflates.
	 */
	public enum PlaceType {
		LOCKSCREEN_VERTICAL
		, LOCKSCREEN_LANDSCAPE
		, FULLSCREEN
	}

	/**
	 * Interface definition for a callback to be invoked when playback finished.
	 */
	public interface OnPlayStateChangeListener {
		void onFinished();
	}

	/**
	 * Registered on the play edge and unregistered with LISTEN_NONE on pause or release; ringing
	 * or off-hook pauses playback through handleCallState.
	 */
	private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			handleCallState(state);
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	// fields
	protected SimpleExoPlayer player;
	protected MediaSource mediaSource;
	protected VideoAdViewWrapper videoAdViewWrapper;
	protected BuzzCampaign campaign = null;
	/**
	 * click tracker object
	 */
	protected T videoAdTracker;
	/**
	 * Notified only when a playback state change leaves the video finished per
	 * VideoUtils.isVideoFinished.
	 */
	private OnPlayStateChangeListener playStateChangeListener;

	/**
	 * Ignores every focus change while the player is muted, so a muted ad keeps playing through
	 * focus loss; a transient loss that allows ducking halves the volume instead of pausing, and
	 * regaining focus restores full volume.
	 */
	private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			if (VideoUtils.isMuted(VideoAdManager.this.player)) {
				return;
			}

			if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				pausePlayback();

			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				pausePlayback();

			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
				setVolume(0.5f);

			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				setVolume(1.0f);
			}
		}
	};

	/**
	 * A non-null handler marks a running loop; start and stop use this as the only flag, so the
	 * loop is never posted twice.
	 */
	private Handler rewardHandler = null;
	private Handler callStateHandler = null;

	/**
	 * Fallback used when registering phoneStateListener throws: reads the call state every 500 ms
	 * and reschedules itself only while callStateHandler is non-null, so stopCallStateMonitor ends
	 * it.
	 */
	private final Runnable callStatePoller = new Runnable() {
		@Override
		public void run() {
			if (videoAdViewWrapper == null) {
				return;
			}

			TelephonyManager manager = (TelephonyManager) videoAdViewWrapper.getContext().getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			int state = manager.getCallState();
			handleCallState(state);

			if (callStateHandler != null) {
				callStateHandler.postDelayed(callStatePoller, 500);
			}
		}
	};

	/**
	 * Play state seen in the previous listener callback; compared against the new value to find
	 * play/pause edges, and read by refreshView before it is updated.
	 */
	private boolean lastPlayWhenReady = false;
	/**
	 * Each tick refreshes the reward view, then ends the loop if the campaign is already
	 * participated, requests the postback once the watch time is reached, or otherwise reposts
	 * itself 100 ms later.
	 */
	private final Runnable rewardProgressRunnable = new Runnable() {
		@Override
		public void run() {
			updateRewardProgress();
			if (campaign.isActionParticipated()) {
				stopRewardProgressCounter();
				return;
			}

			if (isRewardComplete()) {
				videoAdTracker.onProgress(player.getCurrentPosition());
				videoAdTracker.requestPostback(new ResponseListener() {
					@Override
					public void onSuccess(JSONObject response) {
						// On success the pool is told and the campaign is removed, so the refresh
						// draws the completed state.
						BuzzLocker.getInstance().getCampaignPool().notifyActionParticipated(campaign);

						BuzzLocker.getInstance().removeCampaignWithoutUpdate(campaign.getId());
						refreshView();
					}

					@Override
					public void onError() {
						refreshView();
						if (videoAdViewWrapper != null) {
							Toast.makeText(videoAdViewWrapper.getContext(),
									LocalString.getLocalString("network_error_participate_failed"), Toast.LENGTH_SHORT).show();
						}
					}
				});

				// Stopping right after sending the request keeps later ticks from sending a second
				// postback while the first is pending.
				stopRewardProgressCounter();
				return;
			}

			if (rewardHandler != null) {
				rewardHandler.postDelayed(rewardProgressRunnable, 100);
			}
		}
	};

	/**
	 * Stays STATE_IDLE until the first playback state change, which is what shouldAutoplay checks
	 * so autoplay only happens before the first play.
	 */
	private int lastPlaybackState = Player.STATE_IDLE;
	/**
	 * Kept so releasePlayer can still unregister the phone listener and drop audio focus after the
	 * wrapper is detached.
	 */
	private Context playerContext = null;

	public VideoAdManager(BuzzCampaign campaign) {
		this.campaign = campaign;
	}

	/**
	 * Called from initializePlayer; a null result makes isPlayAvailable false and makes
	 * preparePlayer show an error and pause.
	 */
	abstract MediaSource createMediaSource(Context context);

	/**
	 * check whether ad is ready to be shown.
	 *
	 * @return whether ad is ready.
	 */
	abstract boolean isAdReady();

	/**
	 * get ad unit id of this ad.
	 * @return ad unit id.
	 */
	abstract String getAdUnitId();

	/**
	 * Invoked by the replay button that preparePlayer installs after a successful click.
	 */
	abstract void onPrepare(@NonNull Context context);

	private void handleCallState(int state) {
		switch (state) {
			// An idle call state does nothing, so playback paused by a call is not resumed when
			// the call ends.
			case TelephonyManager.CALL_STATE_IDLE: {
				break;
			}
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING: {
				pausePlayback();
				break;
			}
		}
	}

	public void performClickAndGetParams(Context context, boolean isForPostback, final ClickTracker.ClickCallback callback) {
		videoAdTracker.performClickAndGetParams(context, isForPostback, callback);
	}

	@NonNull
	private SimpleExoPlayer createPlayer(Context context) {
		// create default renderers factory
		DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);

		// create default track-selector
		DefaultTrackSelector trackSelector = new DefaultTrackSelector();

		// create default load-control with setting targetBufferBytes
		DefaultAllocator allocator = new DefaultAllocator(true, 16646144);
		// Per DefaultLoadControl's parameters: buffer between 5000 and 10000 ms, start after 2500
		// ms buffered (5000 ms after a rebuffer), no byte target, time thresholds take priority
		// over size.
		DefaultLoadControl loadControl = new DefaultLoadControl(allocator, 5000, 10000, 2500,
				5000, C.LENGTH_UNSET, true);

		// create and return the object.
		return ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
	}

	/**
	 * Builds a new wrapper that this method does not store; callers pass it to
	 * setVideoAdViewWrapper.
	 */
	protected VideoAdViewWrapper makeVideoAdViewWrapper(Context context, PlaceType placeType) {
		int layoutId = 0;
		switch (placeType) {
			case LOCKSCREEN_VERTICAL:
				layoutId = R.layout.ad_exo_simple_player_lockscreen_vertical_overlay_layout;
				break;
			case LOCKSCREEN_LANDSCAPE:
				layoutId = R.layout.ad_exo_simple_player_lockscreen_landscape_overlay_layout;
				break;
			case FULLSCREEN:
				layoutId = R.layout.ad_exo_simple_player_fullscreen_overlay_layout;
				break;
			default:
				break;
		}

		return new VideoAdViewWrapper(context, layoutId);
	}

	public VideoAdViewWrapper getVideoAdViewWrapper() {
		return videoAdViewWrapper;
	}

	public void setVideoAdViewWrapper(VideoAdViewWrapper wrapper) {
		this.videoAdViewWrapper = wrapper;
	}

	public void setPlayStateChangeListener(OnPlayStateChangeListener listener) {
		this.playStateChangeListener = listener;
	}

	public SimpleExoPlayer getPlayer() {
		return player;
	}

	/**
	 * Initialize the player before playing.
	 * <p>
	 * {@link #setVideoAdViewWrapper(VideoAdViewWrapper)} should be called before this.
	 */
	public void initializePlayer(final @NonNull Context context, boolean isMuted) {
		LogHelper.d(TAG, "initializePlayer");
		playerContext = context;
		player = createPlayer(context);
		// A muted start also turns requestAudioFocus and the focus listener into no-ops.
		setVolume(isMuted ? 0.0f : 1.0f);

		mediaSource = createMediaSource(context);

		player.addListener(new Player.DefaultEventListener() {
			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
				// Callbacks arriving after releasePlayer nulls the field are ignored.
				if (player == null) {
					return;
				}

				if (playWhenReady != lastPlayWhenReady) {
					// Pause edge: allow the screen to turn off, drop focus, report the position,
					// stop both loops and stop listening to the phone; a registration failure is
					// only printed.
					if (!playWhenReady) {
						campaign.getCampaignPresenter().requestScreenTurnOff();
						abandonAudioFocus(context);
						videoAdTracker.onProgress(player.getCurrentPosition());
						stopRewardProgressCounter();
						stopCallStateMonitor();
						try {
							Utils.listenPhoneState(context, phoneStateListener, PhoneStateListener.LISTEN_NONE);
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					} else {
						campaign.getCampaignPresenter().cancelScreenTurnOff();
						requestAudioFocus(context);
						try {
							Utils.listenPhoneState(context, phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
						} catch (RuntimeException e) {
							// fall back to polling the call state
							startCallStateMonitor();
						}
						startRewardProgressCounter();

						// The first play request on an unprepared player starts preparePlayer,
						// which may first need a click.
						if (player.getPlaybackState() == Player.STATE_IDLE) {
							preparePlayer(context);
						}
					}
				}

				// Checked only when the playback state changes, so onFinished fires once per move
				// into the finished state rather than on every callback.
				if (playbackState != lastPlaybackState) {
					if (VideoUtils.isVideoFinished(player)) {
						campaign.getCampaignPresenter().requestScreenTurnOff();
						videoAdTracker.onProgress(player.getCurrentPosition());
						if (playStateChangeListener != null) {
							playStateChangeListener.onFinished();
						}
					}
				}

				refreshView();

				// Updated after refreshView so it still compares against the previous play state.
				lastPlayWhenReady = playWhenReady;
				lastPlaybackState = playbackState;
			}

			@Override
			public void onPlayerError(ExoPlaybackException e) {
				LogHelper.d(TAG, "onPlayerError : " + e.getMessage());

				if (!Utils.isNetworkConnected(context)) {
					Toast.makeText(context, LocalString.getLocalString("network_error_cannot_play_retry"), Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(context, LocalString.getLocalString("player_error_cannot_play"), Toast.LENGTH_SHORT).show();
				}

				// Pausing makes the listener run the pause-edge cleanup.
				pausePlayback();

				if (videoAdViewWrapper != null) {
					videoAdViewWrapper.hideLoading();
				}
			}
		});

		// Needs the wrapper set beforehand, as the javadoc requires.
		videoAdViewWrapper.setPlayer(player);
	}

	/**
	 * Returns AutoPlay or AutoPlayOnWIFI when it resumes playback, NotAllowed when autoplay is
	 * DISABLED but play is possible, and Unknown otherwise; for example ON_WIFI on mobile data
	 * shows the controller and returns Unknown.
	 */
	public AutoplayState onShow(Context context, @NonNull BuzzLocker.AutoplayType autoplayType) {
		refreshView();

		if (isPlayAvailable(context)) {
			if (shouldAutoplay(context, autoplayType)) {
				resumePlayback();
				if (autoplayType == BuzzLocker.AutoplayType.ON_WIFI) {
					return AutoplayState.AutoPlayOnWIFI;
				} else if (autoplayType == BuzzLocker.AutoplayType.ENABLED) {
					return AutoplayState.AutoPlay;
				}

			} else {
				videoAdViewWrapper.showController();

				if (autoplayType == BuzzLocker.AutoplayType.DISABLED) {
					return AutoplayState.NotAllowed;
				}
			}

		} else {
			videoAdViewWrapper.setUseController(false);
			videoAdViewWrapper.hideOverlayFrameLayout();

			// A participated campaign without a click session gets the check mark instead of a
			// playable controller.
			if (!videoAdTracker.hasClickSession() && campaign.isActionParticipated()) {
				videoAdViewWrapper.showParticipatedCheckImageView();
			}
		}

		return AutoplayState.Unknown;
	}

	/**
	 * check whether player can start.
	 *
	 * @return whether if an ad can be played.
	 */
	public boolean isPlayAvailable(Context context) {
		// Playable when a media source exists, the network is up, and either a click session
		// exists or the campaign is not yet participated.
		if (mediaSource == null) {
			return false;
		} else if (!Utils.isNetworkConnected(context)) {
			return false;
		} else if (videoAdTracker.hasClickSession() || !campaign.isActionParticipated()) {
			return true;
		}

		return false;
	}

	/**
	 * Runs the same checks as isPlayAvailable in the same order to pick a matching toast; shows
	 * nothing when play is available.
	 */
	public void showPlayNotAvailableErrorMessage(Context context) {
		if (mediaSource == null) {
			Toast.makeText(context, LocalString.getLocalString("network_error_cannot_play"), Toast.LENGTH_SHORT).show();
			return;
		} else if (!Utils.isNetworkConnected(context)) {
			Toast.makeText(context, LocalString.getLocalString("network_error_not_connected"), Toast.LENGTH_SHORT).show();
			return;
		} else if (!videoAdTracker.hasClickSession() && campaign.isActionParticipated()) {
			Toast.makeText(context, LocalString.getLocalString("already_participated"), Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/**
	 * Every autoplay case needs the screen on and a player that has not left STATE_IDLE; ON_WIFI
	 * and any unlisted type also need the network type "wifi".
	 */
	private boolean shouldAutoplay(Context context, @NonNull BuzzLocker.AutoplayType autoplayType) {
		switch (autoplayType) {
			case DISABLED:
				return false;
			case ENABLED:
				return Utils.isScreenOn(context) && lastPlaybackState == Player.STATE_IDLE;
			case ON_WIFI:
			default:
				return (Utils.isScreenOn(context) && Utils.getNetworkType(context).equals("wifi")
						&& lastPlaybackState == Player.STATE_IDLE);
		}
	}

	private void preparePlayer(final Context context) {
		if (mediaSource == null) {
			Toast.makeText(context, LocalString.getLocalString("network_error_cannot_play"), Toast.LENGTH_SHORT).show();
			pausePlayback();
			return;
		}

		// An existing session prepares at once; otherwise loading is shown and a postback click is
		// performed, and prepare happens only in onSuccess.
		if (videoAdTracker.hasClickSession()) {
			player.prepare(mediaSource);

		} else {
			if (videoAdViewWrapper != null) {
				videoAdViewWrapper.showLoading();
			}

			performClickAndGetParams(context, true, new ClickTracker.ClickCallback() {
				@Override
				public void onSuccess(JSONObject success) {
					LogHelper.d(TAG, "click onSuccess");

					// The player may have been released while the click was in flight.
					if (player != null) {
						player.prepare(mediaSource);
					}

					if (videoAdViewWrapper != null) {
						videoAdViewWrapper.setOnGotoButtonClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openLanding(getAdUnitId());
							}
						});
						videoAdViewWrapper.setOnReplayButtonClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onPrepare(context);
							}
						});
					}
				}

				@Override
				public void onError(int errorCode, String message) {
					LogHelper.d(TAG, "click onError : " + message);
					// An errorCode of -1 returns with no toast and no pause; onFinished hides
					// loading in every case.
					if (errorCode == -1) {
						return;
					}

					if (Utils.isEmpty(message)) {
						message = LocalString.getLocalString("network_error_cannot_play_retry");
					}
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

					pausePlayback();
				}

				@Override
				public void onFinished() {
					if (videoAdViewWrapper != null) {
						videoAdViewWrapper.hideLoading();
					}
				}
			});
		}
	}

	/**
	 * The handler posts to the looper of the calling thread; the null check keeps a single poller.
	 */
	private void startCallStateMonitor() {
		if (callStateHandler == null) {
			callStateHandler = new Handler();
			callStateHandler.post(callStatePoller);
		}
	}

	private void stopCallStateMonitor() {
		if (callStateHandler != null) {
			callStateHandler.removeCallbacksAndMessages(null);
			callStateHandler = null;
		}
	}

	protected void startRewardProgressCounter() {
		if (rewardHandler == null) {
			rewardHandler = new Handler();
			rewardHandler.post(rewardProgressRunnable);
		}
	}

	private void stopRewardProgressCounter() {
		if (rewardHandler != null) {
			rewardHandler.removeCallbacksAndMessages(null);
			rewardHandler = null;
		}
	}

	private void updateRewardProgress() {
		if (player == null || videoAdViewWrapper == null) {
			return;
		}

		int minWatchTime = videoAdTracker.getMinimumWatchTime(player.getDuration());
		// Watch times of 3 seconds or less show no reward bar or countdown.
		if (minWatchTime > 3) {
			if (campaign.isActionParticipated()) {
				videoAdViewWrapper.setRewardProgress(1000);
				videoAdViewWrapper.showIncentiveCheck();
				videoAdViewWrapper.hideTimeLeftForRewardText();
				videoAdViewWrapper.setDescriptionText(LocalString.getLocalString("participate_completed"));
				return;
			}

			long currentPosition = player.getCurrentPosition();
			// Progress runs 0..1000 and reaches 1000 one second before the watch time:
			// minWatchTime 11 and position 5000 ms give 5000 / 10000 * 1000 = 500.
			float rewardProgress = (float) currentPosition / ((minWatchTime - 1) * 1000);
			rewardProgress *= 1000;

			rewardProgress = rewardProgress > 1000 ? 1000 : rewardProgress;
			videoAdViewWrapper.setRewardProgress((int) rewardProgress);

			// Whole seconds left, floored at zero: 11 - 5000 / 1000 = 6, formatted as "00:06".
			long timeLeft = videoAdTracker.getMinimumWatchTime(player.getDuration()) - currentPosition / 1000;
			if (timeLeft < 0) {
				timeLeft = 0;
			}

			String timeLeftString = DateUtils.formatElapsedTime(timeLeft);
			videoAdViewWrapper.hideIncentiveCheck();
			videoAdViewWrapper.showTimeLeftForRewardText();
			videoAdViewWrapper.setTimeLeftForRewardText(timeLeftString);

		} else {
			videoAdViewWrapper.setRewardProgress(0);
			videoAdViewWrapper.hideIncentiveCheck();
			videoAdViewWrapper.hideTimeLeftForRewardText();
			if (campaign.isActionParticipated()) {
				videoAdViewWrapper.setDescriptionText("");
			}

		}
	}

	/**
	 * reward progress 가 100% 에 근접한지 여부
	 */
	private boolean isRewardComplete() {
		// Rounds the position up to whole seconds: 9001 ms gives ceil(9.001) = 10, so a 10 second
		// minimum counts as complete.
		if (player == null || videoAdTracker.getMinimumWatchTime(player.getDuration()) <= 0) {
			return false;

		} else {
			return (long) Math.ceil(player.getCurrentPosition() / 1000f) >= videoAdTracker.getMinimumWatchTime(player.getDuration());
		}
	}

	/**
	 * Pauses first so the pause-edge cleanup runs, then passes the given id and the campaign's
	 * preferred browser to BuzzLocker.landing.
	 */
	void openLanding(final String campaignId) {
		pausePlayback();

		if (videoAdViewWrapper != null) {
			videoAdViewWrapper.showLoading();
		}

		BuzzLocker.getInstance().landing(campaignId, campaign.getPreferredBrowser());
	}

	/**
	 * Does nothing without a player or when the target is already bound; otherwise the static
	 * helper moves the player from the current view to the target before the field is swapped.
	 */
	void switchViewWrapper(VideoAdViewWrapper target) {
		if (player == null) {
			return;
		} else if (videoAdViewWrapper == target) {
			return;
		}

		VideoAdViewWrapper.switchTargetViewWrapper(player, videoAdViewWrapper, target);
		videoAdViewWrapper = target;
		refreshView();
	}

	/**
	 * refresh user interface.
	 */
	private void refreshView() {
		// Skipped while detached or released, since every step below needs both.
		if (videoAdViewWrapper == null || player == null) {
			return;
		}

		updateRewardProgress();
		videoAdViewWrapper.updateView();

		// Hides the controller only on the pause-to-play edge and shows it whenever playback is
		// paused.
		if (!lastPlayWhenReady && player.getPlayWhenReady()) {
			videoAdViewWrapper.hideController();
		} else if (!player.getPlayWhenReady()) {
			videoAdViewWrapper.showController();
		}

		if (player.getPlaybackState() == Player.STATE_BUFFERING) {
			videoAdViewWrapper.showLoading();
		} else {
			videoAdViewWrapper.hideLoading();
		}
	}

	/**
	 * Pause the player.
	 */
	void pausePlayback() {
		if (player != null) {
			player.setPlayWhenReady(false);
		}
	}

	/**
	 * Resume the player.
	 */
	void resumePlayback() {
		if (player != null) {
			player.setPlayWhenReady(true);
		}
	}

	/**
	 * DON'T reuse object after this method has called.
	 */
	void releasePlayer() {
		if (player == null) {
			return;
		}

		LogHelper.d(TAG, "releasePlayer");

		videoAdTracker.onProgress(player.getCurrentPosition());

		stopRewardProgressCounter();
		stopCallStateMonitor();

		// Falls back to the stored player context when the wrapper was detached.
		Context context = videoAdViewWrapper != null ? videoAdViewWrapper.getContext() : playerContext;
		if (context != null) {
			try {
				Utils.listenPhoneState(context, phoneStateListener, PhoneStateListener.LISTEN_NONE);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			abandonAudioFocus(context);
		}

		player.release();
		// After this every null-guarded method is a no-op and listener callbacks return early.
		player = null;
		playerContext = null;
	}

	boolean isParticipated() {
		// A click session is also what lets a participated campaign play again in isPlayAvailable.
		return videoAdTracker.hasClickSession();
	}

	void detachViewWrapper(VideoAdViewWrapper videoAdViewWrapper) {
		// Only the currently bound wrapper is unbound from the player; any other wrapper is left
		// alone.
		if (this.videoAdViewWrapper == videoAdViewWrapper) {
			this.videoAdViewWrapper.setPlayer(null);
			setVideoAdViewWrapper(null);
		}
	}

	private void requestAudioFocus(Context context) {
		if (player == null) {
			return;
		} else if (VideoUtils.isMuted(player)) {
			return;
		}

		AudioManager audioManager = (AudioManager) context.getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	private void abandonAudioFocus(Context context) {
		AudioManager audioManager = (AudioManager) context.getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.abandonAudioFocus(audioFocusListener);
	}

	void setVolume(float volume) {
		if (player != null) {
			player.setVolume(volume);
			// The wrapper redraws after the volume changes; without a player nothing happens.
			if (videoAdViewWrapper != null) {
				videoAdViewWrapper.updateView();
			}
		}
	}
}
