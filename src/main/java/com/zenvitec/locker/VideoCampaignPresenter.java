/*
 * Presents a video creative on the lock screen. createView has the subclass build a video ad
 * manager, wraps its player in a view wrapper, loads the thumbnail, lays out the page and
 * initializes the player. The view wrapper comes from a VideoAdViewWrapperGenerator or is built
 * locally from the layout type. A showAd call made while no manager exists is stored and replayed
 * at the end of createView. onClick runs the click request through the manager, then opens
 * VideoOverlayActivity. onDestroy releases the player and drops the manager and wrapper.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zenvitec.buzzcore.model.creative.CreativeVideo;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.exoplayer2.VideoAdViewWrapper;
import com.zenvitec.locker.ui.AdLayoutGenerator;
import com.zenvitec.locker.ui.VideoAdViewWrapperGenerator;
import com.zenvitec.locker.ui.generator.VideoAdLayoutGenerator;

import org.json.JSONObject;

abstract class VideoCampaignPresenter<T extends VideoAdManager> extends CampaignPresenter<CreativeVideo> {

    private static final String TAG = "ab";
    private VideoAdViewWrapper adViewWrapper;
    private T adManager;
    /**
     * Together with showCallback, this records a showAd request made while adManager is null,
     * which is before createView or after onDestroy.
     */
    private boolean pendingShow;
    private ShowCallback showCallback;

    VideoCampaignPresenter(CreativeVideo creativeVideo) {
        super(creativeVideo);
    }

    @Override
    void onResume() {
        super.onResume();
    }

    /**
     * Pauses playback and hides the loading indicator before the base pause logic runs.
     */
    @Override
    void onPause(boolean stopPlay) {
        if (adManager != null) {
            adManager.pausePlayback();
        }
        if (adViewWrapper != null) {
            adViewWrapper.hideLoading();
        }
        super.onPause(stopPlay);
    }

    /**
     * VideoOverlayActivity reuses the same manager through this getter. It is null before
     * createView and after onDestroy.
     */
    VideoAdManager getAdManager() {
        return adManager;
    }

    @Override
    View createView(@Nullable AdLayoutGenerator generator, Activity activity, BuzzCampaign campaign, boolean isPageBannerEnabled) {
        LogHelper.d(TAG, "getItemView");

        // The manager is created first because both ways of building the wrapper need it.
        adManager = createAdManager(campaign);

        if (generator instanceof VideoAdViewWrapperGenerator) {
            adViewWrapper = ((VideoAdViewWrapperGenerator) generator).makeVideoAdViewWrapper(activity, creative, adManager);
        } else {
            adViewWrapper = createAdViewWrapper(activity);
        }
        adManager.setVideoAdViewWrapper(adViewWrapper);

        screenImageLoader = new ScreenImageLoader(creative.getThumbnailUrl(), adViewWrapper.getThumbnailView(), isPageBannerEnabled);
        screenImageLoader.load();

        // Puts the player view in a FrameLayout that it fills, and hands that container to the
        // layout generator.
        FrameLayout wrapPlayerView = wrapPlayerView(activity);

        ViewGroup v;

        if (generator != null) {
            // Builds the page under the activity's content view, using the global call-to-action
            // setting. Without a generator, a default VideoAdLayoutGenerator is used.
            v = generator.generate(activity, (ViewGroup) activity.findViewById(android.R.id.content), campaign, wrapPlayerView, null, BuzzLocker.getInstance().isShowCallToAction());
        } else {
            v = new VideoAdLayoutGenerator().generate(activity, (ViewGroup) activity.findViewById(android.R.id.content), campaign, wrapPlayerView, null, BuzzLocker.getInstance().isShowCallToAction());
        }

        adManager.initializePlayer(activity, true);

        // Replays a deferred showAd now that the manager exists, then clears the flag.
        if (pendingShow) {
            showAd(activity, showCallback);
            pendingShow = false;
        }

        return v;
    }

    protected abstract T createAdManager(BuzzCampaign campaign);

    /**
     * VERTICAL creatives get the vertical lock-screen placement, resize mode 3 and the shadow
     * view. Every other layout type gets the landscape placement with default resizing.
     */
    private VideoAdViewWrapper createAdViewWrapper(Activity activity) {
        VideoAdManager.PlaceType placeType;
        switch (creative.getLayoutType()) {
            case VERTICAL:
                placeType = VideoAdManager.PlaceType.LOCKSCREEN_VERTICAL;
                break;
            default:
                placeType = VideoAdManager.PlaceType.LOCKSCREEN_LANDSCAPE;
                break;
        }

        VideoAdViewWrapper videoAdViewWrapper = adManager.makeVideoAdViewWrapper(activity, placeType);
        videoAdViewWrapper.setKeepScreenOnWhilePlaying(true);
        videoAdViewWrapper.setDescriptionText(creative.getShortActionDescription());

        if (creative.getLayoutType() == CreativeVideo.LayoutType.VERTICAL) {
            // resize mode 3: fill the view
            videoAdViewWrapper.setResizeMode(3);
            videoAdViewWrapper.showShadowView();
        }

        return videoAdViewWrapper;
    }

    private FrameLayout wrapPlayerView(Activity activity) {
        FrameLayout wrapPlayerView = new FrameLayout(activity);
        wrapPlayerView.addView(adViewWrapper.getPlayerView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return wrapPlayerView;
    }

    @Override
    void onDestroy() {
        LogHelper.d(TAG, "destroyItemView");
        if (adManager != null) {
            adManager.releasePlayer();
            adManager.detachViewWrapper(adViewWrapper);
            adManager = null;
        }
        adViewWrapper = null;
    }

    @Override
    boolean isCacheable() {
        // Only creatives with a non-empty click URL are cacheable.
        return !TextUtils.isEmpty(creative.getClickUrl());
    }

    @Override
    void onClick(final Activity activity, final BuzzCampaign campaign) {
        // Playback is paused first, so the video stops before an error message or the overlay
        // appears.
        adManager.pausePlayback();

        if (!adManager.isPlayAvailable(activity)) {
            adManager.showPlayNotAvailableErrorMessage(activity);
            return;
        }

        // Once the action has been counted, the click request is skipped and the overlay opens
        // directly.
        if (adManager.isParticipated()) {
            startOverlayActivity(activity, campaign);
            return;
        }

        // The loading indicator shown here is hidden in onFinished below.
        adViewWrapper.showLoading();


        adManager.performClickAndGetParams(activity, false,
                new ClickTracker.ClickCallback() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        // adViewWrapper is null after onDestroy, so a reply that arrives after the
                        // page is torn down does not open the overlay.
                        if (adViewWrapper == null) {
                            return;
                        }

                        startOverlayActivity(activity, campaign);
                    }

                    @Override
                    public void onError(int code, String message) {
                        String msg;
                        // A missing or empty message is replaced with the localized network-retry
                        // text.
                        if (Utils.isEmpty(message)) {
                            msg = LocalString.getLocalString("network_error_cannot_play_retry");
                        } else {
                            msg = message;
                        }
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinished() {
                        if (adViewWrapper != null) {
                            adViewWrapper.hideLoading();
                        }
                    }
                });
    }

    /**
     * Chooses the overlay layout from the creative's layout type and whether the ad is ready. It
     * passes the display type name, campaign id and short description as extras, which
     * VideoOverlayActivity reads back. A missing activity is only logged.
     */
    private void startOverlayActivity(Activity activity, BuzzCampaign campaign) {
        if (adManager == null) {
            return;
        }
        try {
            VideoOverlayActivity.DisplayType displayType = VideoOverlayActivity.resolveDisplayType(creative.getLayoutType(), adManager.isAdReady());
            Intent i = new Intent(activity, BuzzLocker.getInstance().getVideoOverlayActivityClass());
            i.putExtra("KEY_DISPLAY_TYPE", displayType.toString());
            i.putExtra("KEY_CAMPAIGN_ID", campaign.getId());
            i.putExtra("KEY_SHORT_ACTION_DESCRIPTION", creative.getShortActionDescription());
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            LogHelper.d(TAG, "ActivityNotFoundException VideoOverlayActivity");
        }
    }

    void showAd(Activity activity, @Nullable ShowCallback callback) {
        LogHelper.d(TAG, "onShow");

        if (adManager == null) {
            pendingShow = true;
            showCallback = callback;
            return;
        }

        // When the manager is still drawing into this presenter's wrapper, playback starts
        // according to the autoplay setting. Otherwise, such as after the overlay took the player,
        // playback is moved back here and muted.
        VideoAdViewWrapper current = adManager.getVideoAdViewWrapper();
        if (current == adViewWrapper) {
            // The autoplay type comes from the global config first, then from the creative's
            // autoplay name, and falls back to ON_WIFI.
            BuzzLocker.AutoplayType autoplayType = BuzzLocker.getInstance().getConfig().getAutoplayType();
            if (autoplayType == null) {
                autoplayType = BuzzLocker.AutoplayType.valueOf(creative.getAutoplay());
            }
            AutoplayState autoPlayState = adManager.onShow(activity, autoplayType == null ? BuzzLocker.AutoplayType.ON_WIFI : autoplayType);

            if (callback != null) {
                callback.onAutoplayState(autoPlayState);
            }
        } else {
            adManager.switchViewWrapper(adViewWrapper);
            adManager.setVolume(0f);
        }
    }

    @Override
    void pauseAd() {
        if (adManager != null) {
            adManager.pausePlayback();
        }
    }

    interface ShowCallback {
        void onAutoplayState(AutoplayState autoPlayState);
    }
}
