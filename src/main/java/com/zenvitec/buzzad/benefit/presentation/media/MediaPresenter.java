/*
 * Handles clicks on an ad's media. With a video presenter, a click opens fullscreen video, and
 * consumption is reported once the video status says so. Without one, the click URL is built from
 * the ad's creative and opened through the campaign interactor, and the view is told at once that
 * the ad was consumed. A video view reaches the video presenter only through setVideoView.
 */
package com.zenvitec.buzzad.benefit.presentation.media;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.zenvitec.buzzad.benefit.core.ad.ClickUrlBuilder;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.video.VideoAdContract;
import com.zenvitec.buzzad.benefit.presentation.video.VideoStatus;

import java.util.Observable;
import java.util.Observer;

/**
 * Presenter for MediaView
 */
public class MediaPresenter implements MediaContract.Presenter {

    private final NativeAd nativeAd;
    private final CampaignInteractor campaignInteractor;
    private final UserProfile userProfile;
    private final String packageName;

    private final MediaContract.View view;
    private VideoAdContract.Presenter videoAdPresenter;

    public MediaPresenter(@NonNull MediaContract.View view, @NonNull NativeAd nativeAd, @NonNull CampaignInteractor campaignInteractor,
                          @Nullable UserProfile userProfile, @NonNull String packageName,
                          @Nullable VideoAdContract.Presenter videoAdPresenter) {
        this.view = view;
        this.nativeAd = nativeAd;
        this.campaignInteractor = campaignInteractor;
        this.userProfile = userProfile;
        this.packageName = packageName;
        // Only a video ad brings a video presenter, so the status observer is attached just then.
        // Otherwise the field stays null and clicks take the URL path.
        if (videoAdPresenter != null) {
            this.videoAdPresenter = videoAdPresenter;
            videoAdPresenter.setVideoStatusObserver(createVideoStatusObserver());
        }
    }

    private Observer createVideoStatusObserver() {
        return new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Only VideoStatus notifications count, and only a consumed status is passed on to
                // the view.
                if (o instanceof VideoStatus) {
                    VideoStatus status = (VideoStatus) o;
                    if (status.isConsumed()) {
                        view.onConsumed();
                    }
                }
            }
        };
    }

    @Override
    public void onClicked() {
        if (videoAdPresenter != null) {
            videoAdPresenter.showFullscreen();
        }
        else {
            // May be null when the ad has no creative; it is still handed to the interactor along
            // with the ad's click beacons.
            String clickUrl = buildClickUrl(nativeAd.getAd());
            campaignInteractor.open(clickUrl, nativeAd.getMetaData(), nativeAd.getAd().getClickBeacons());
            view.onConsumed();
        }
    }

    @VisibleForTesting
    String buildClickUrl(Ad ad) {
        Creative creative = ad.getCreative();
        if (creative == null) {
            return null;
        }
        String clickUrl = creative.getClickUrl();
        // A missing user profile leaves the token null for the builder.
        String unitDeviceToken = userProfile != null ? userProfile.getUserId() : null;
        return new ClickUrlBuilder(clickUrl).ad(ad).packageName(packageName).unitDeviceToken(unitDeviceToken).build();
    }

    @Override
    public void setVideoView(VideoAdContract.View view) {
        // Ignored when there is no video presenter or no view, so calling it before the video view
        // exists does nothing.
        if (videoAdPresenter != null && view != null) {
            videoAdPresenter.setView(view);
        }
    }
}
