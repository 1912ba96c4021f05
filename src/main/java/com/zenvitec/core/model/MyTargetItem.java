/*
 * Adapts a NativeAd, built for a numeric slot id, to NetworkItem. The constructor only parses the
 * slot id. startRtb creates the ad, stores it in the field, attaches a listener and loads it.
 * onLoad keeps the returned NativePromoBanner, and onRtbSuccess copies its title, description, CTA
 * text and image and icon URLs into the shared fields before the base class reports success.
 * Clicks arrive through the listener's onClick, and registerView and unregisterView forward to the
 * stored ad when one exists.
 */
package com.zenvitec.core.model;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.zenvitec.core.ads.NativeAds.NativeAdViews;
import com.zenvitec.core.errors.SdkException;
import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.model.object.Creative;
import com.zenvitec.core.util.StringUtils;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;

public class MyTargetItem extends NetworkItem {

    static final String TAG = "[SDK:MYTARGET]";

    private static final String NETWORK_NAME = "MYTARGET";
    private NativeAd nativeAd;
    private NativePromoBanner banner;
    /**
     * Holds any value Integer.parseInt accepts, including zero and negatives.
     */
    private int slotId;

    public MyTargetItem(Context context, Creative.Sdk sdkInfo) throws SdkException {
        super(context);

        try {
            // Only a single id is accepted. "1,2", " 7 " with spaces, or null all throw from
            // parseInt and end as SdkException.
            slotId = Integer.parseInt(sdkInfo.getPlacementId());
        } catch (Exception e) {
            slotId = 0;
            throw new SdkException("slotId should be parsable : " + NETWORK_NAME);
        }
    }

    @Override
    protected void startRtb() {
        if (Logger.isLoggable()) {
            Logger.debug(TAG, "startRtb " + NETWORK_NAME + " - " + slotId);
        }

        // Stored in the field before load, so registerView and unregisterView can reach it even
        // while the load is still pending. Each startRtb call replaces any previous ad.
        nativeAd = new NativeAd(slotId, context);
        nativeAd.setListener(new NativeAd.NativeAdListener() {

            @Override
            public void onLoad(@NonNull NativeAd ad) {
                banner = ad.getBanner();
                // A null banner counts as failure, which lets onRtbSuccess dereference banner
                // without a check.
                if(banner == null)
                    onRtbFailed("empty response");
                else
                    onRtbSuccess();
            }

            @Override
            public void onNoAd(@NonNull String reason, @NonNull NativeAd ad) {
                onRtbFailed(reason);
            }

            @Override
            public void onClick(@NonNull NativeAd ad) {
                Logger.info("MYTARGET", "onClick");

                if(listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onShow(@NonNull NativeAd ad) {
                Logger.info("MYTARGET", "onShow");
            }

            @Override
            public void onVideoPlay(@NonNull NativeAd ad) {

            }

            @Override
            public void onVideoPause(@NonNull NativeAd ad) {

            }

            @Override
            public void onVideoComplete(@NonNull NativeAd ad) {

            }
        });

        nativeAd.load();
    }

    @Override
    protected void onRtbSuccess() {
        title = banner.getTitle();
        description = banner.getDescription();
        callToAction = banner.getCtaText();

        // Image and icon objects are both null-checked before their URLs are read. A missing image
        // keeps the generated placeholder imageUri.
        if(banner.getImage() != null && !StringUtils.isEmpty(banner.getImage().getUrl())) {
            setImageUri(Uri.parse(banner.getImage().getUrl()));
        }
        if(banner.getIcon() != null && !StringUtils.isEmpty(banner.getIcon().getUrl())) {
            iconUri = Uri.parse(banner.getIcon().getUrl());
        }

        super.onRtbSuccess();
    }

    @Override
    public void registerView(NativeAdViews nativeAdViews) {
        super.registerView(nativeAdViews);

        if(nativeAd != null) {
            // Passes both the container and its clickable views, so the ad handles clicks on those
            // views and reports them through onClick above.
            nativeAd.registerView(nativeAdViews.getViewGroup(), nativeAdViews.getClickableViews());
        }
    }

    @Override
    public void unregisterView() {
        super.unregisterView();

        if(nativeAd != null) {
            nativeAd.unregisterView();
        }
    }

    @Override
    @NonNull
    public Adchoice getAdChoice(final String sdkKey) {
        // Cached on first call, and sdkKey becomes the click URL.
        if(adChoice != null) { return adChoice; }

        adChoice = new Adchoice.AdchoiceBuilder().setClickUrl(sdkKey).build();
        return adChoice;
    }

    @Override
    public void onAttach(final Context context) {}

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }
}
