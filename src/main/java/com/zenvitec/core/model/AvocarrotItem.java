/*
 * Wraps one Avocarrot native-assets ad as a NetworkItem. The constructor only validates the
 * publisher and placement ids. startRtb loads through NativeAssetsAdPool with icon and image
 * prefetching, and the callback stores the returned assets and calls onRtbSuccess, which copies
 * title, text, image, icon and call-to-action into the inherited fields. registerView hands the
 * caller's clickable views and ViewGroup to the ad handle for click and impression tracking. The
 * AdChoices mark comes from the network's assets when they carry one and from the caller's url
 * otherwise, and onAttach opens the network's AdChoices click url.
 */
package com.zenvitec.core.model;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.avocarrot.sdk.Avocarrot;
import com.avocarrot.sdk.mediation.ResponseStatus;
import com.avocarrot.sdk.nativeassets.NativeAssetsAd;
import com.avocarrot.sdk.nativeassets.NativeAssetsAdPool;
import com.avocarrot.sdk.nativeassets.NativeAssetsConfig;
import com.avocarrot.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.avocarrot.sdk.nativeassets.model.Image;
import com.avocarrot.sdk.nativeassets.model.NativeAssets;
import com.zenvitec.core.ads.NativeAds.NativeAdViews;
import com.zenvitec.core.ui.BuzzUiUtils;
import com.zenvitec.core.errors.SdkException;
import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.model.object.Creative;
import com.zenvitec.core.util.StringUtils;

public class AvocarrotItem extends NetworkItem {
    private static final String NETWORK_NAME = "AVOCARROT";
    private String publisherId;
    private String placementId;

    private NativeAssetsAd assetsAd;
    private NativeAssets nativeAssets;

    static final String LOG_TAG = "[SDK:AVOCARROT]";

    public AvocarrotItem(Context context, Creative.Sdk sdk) throws SdkException {
        super(context);
        publisherId = sdk.getPublisherId();
        placementId = sdk.getPlacementId();

        // Both ids are required. A null or empty value throws SdkException before the item can be
        // used.
        if (StringUtils.isEmpty(publisherId)) {
            throw new SdkException("apiKey should not empty : " + NETWORK_NAME);
        }

        if (StringUtils.isEmpty(placementId)) {
            throw new SdkException("unitId should not empty : " + NETWORK_NAME);
        }
    }

    @Override
    protected void startRtb() {
        if (Logger.isLoggable()) {
            Logger.debug(LOG_TAG, "startRtb " + NETWORK_NAME + " - " + placementId);
        }
        // Test mode is forced off before every load.
        Avocarrot.setTestMode(false);

        NativeAssetsConfig.Builder builder = new NativeAssetsConfig.Builder()
                .prefetchIcon(true)
                .prefetchImage(true);
        // The returned handle is kept for view registration and destroy, while the assets arrive
        // later in the callback.
        assetsAd = NativeAssetsAdPool.load(context, placementId, builder, new NativeAssetsAdCallback() {
            @Override
            public void onAdLoaded(@NonNull final NativeAssetsAd nativeAssetsAd, @NonNull NativeAssets nativeAssets) {
                // Must be set before onRtbSuccess, which reads every asset from this field.
                AvocarrotItem.this.nativeAssets = nativeAssets;
                onRtbSuccess();
            }

            @Override
            public void onAdFailed(@NonNull final NativeAssetsAd nativeAssetsAd, @NonNull ResponseStatus errStatus) {
                // The response status is not passed on, so every failure reports "empty response".
                onRtbFailed("empty response");
            }

            @Override
            public void onAdOpened(@NonNull final NativeAssetsAd nativeAssetsAd) {
                Logger.info(LOG_TAG, "onAdOpened");
            }

            @Override
            public void onAdClicked(@NonNull final NativeAssetsAd nativeAssetsAd) {
                Logger.info(LOG_TAG, "onAdClicked from " + NETWORK_NAME);
                // Clicks are forwarded only when an item listener is attached.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    @Override
    protected void onRtbSuccess() {
        // Values are copied as returned, without mapping null to "". The image and icon URIs are
        // parsed only when the asset object exists.
        title = nativeAssets.getTitle();
        description = nativeAssets.getText();
        if (nativeAssets.getImage() != null) {
            setImageUri(Uri.parse(nativeAssets.getImage().getUrl()));
        }
        if (nativeAssets.getIcon() != null) {
            iconUri = Uri.parse(nativeAssets.getIcon().getUrl());
        }
        callToAction = nativeAssets.getCallToAction();
        super.onRtbSuccess();
    }

    @Override
    public void registerView(NativeAdViews nativeAdViews) {
        super.registerView(nativeAdViews);
        // Click tracking covers the clickable views, and impression tracking covers the whole
        // ViewGroup.
        assetsAd.registerViewsForClick(nativeAdViews.getClickableViews());
        assetsAd.registerViewForImpression(nativeAdViews.getViewGroup());
    }

    @Override
    public void unregisterView() {
        super.unregisterView();
        // The guard covers calls made before a load started or after destroy cleared the handle.
        if (assetsAd != null) {
            assetsAd.unregisterViews();
        }
    }

    @NonNull
    @Override
    public Adchoice getAdChoice(String adChoiceUrl) {
        // Cached after the first call. When the assets carry a network mark, its click url is
        // used, and the image url and drawable come from its icon, both null when there is no
        // icon. Otherwise the caller's adChoiceUrl becomes the click url.
        if (adChoice == null) {
            if (nativeAssets.getAdChoice() != null) {
                Image adChoiceImage = nativeAssets.getAdChoice().getIcon();
                adChoice = new Adchoice.AdchoiceBuilder()
                        .setClickUrl(nativeAssets.getAdChoice().getClickUrl())
                        .setImageUrl(adChoiceImage == null ? null : adChoiceImage.getUrl())
                        .setDrawable(adChoiceImage == null ? null : adChoiceImage.getDrawable())
                        .build();
            } else {
                adChoice = new Adchoice.AdchoiceBuilder()
                        .setClickUrl(adChoiceUrl)
                        .build();
            }
        }
        return adChoice;
    }


    @Override
    public void onAttach(Context activity) {
        // Opens the network's AdChoices click url in the given context only when the assets carry
        // one and it is non-empty; otherwise the call does nothing.
        if (nativeAssets.getAdChoice() != null) {
            String adChoiceClickUrl = nativeAssets.getAdChoice().getClickUrl();
            if (!StringUtils.isEmpty(adChoiceClickUrl)) {
                BuzzUiUtils.openUrl(activity, adChoiceClickUrl);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the handle. The null reset makes both this and unregisterView do nothing
        // afterwards.
        if (assetsAd != null) {
            assetsAd.destroy();
            assetsAd = null;
        }
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }
}
