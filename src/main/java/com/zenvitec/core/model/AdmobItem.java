/*
 * Wraps one AdMob unified native ad as a NetworkItem. The constructor validates the app and unit
 * ids, calls MobileAds.initialize once per process, and builds an AdLoader whose callbacks feed
 * the shared RTB flow. startRtb sends the request, and the loaded-ad listener stores the ad and
 * calls onRtbSuccess, which copies its headline, body, image, icon and call-to-action into the
 * inherited fields before handing on to the base class. registerView wraps the caller's views in a
 * UnifiedNativeAdView bound to the stored ad, while unregisterView and destroy release that view
 * and the ad. Two statics are shared by every instance: the app id used for initialization and the
 * personalized-ads flag read on each request.
 */
package com.zenvitec.core.model;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.zenvitec.core.ads.NativeAds.NativeAdViews;
import com.zenvitec.core.errors.SdkException;
import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.model.object.Creative;
import com.zenvitec.core.util.StringUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdmobItem extends NetworkItem {
    private static final String NETWORK_NAME = "ADMOB";
    /**
     * App id passed to MobileAds.initialize. It is null until the first constructor gets past
     * validation, and after that every later instance must use the same id.
     */
    private static String initializedAppId;
    /**
     * Read by startRtb at request time, so a change affects only requests made afterwards. The
     * default allows personalized ads.
     */
    private static boolean allowPersonalizedAds = true;
    private final String appId;
    private final AdLoader adLoader;
    private final String placementId;
    /**
     * Set from the loader callback. onRtbSuccess and registerView read it and assume a load has
     * completed.
     */
    private UnifiedNativeAd unifiedNativeAd;
    private UnifiedNativeAdView unifiedNativeAdView;

    static final String LOG_TAG = "[SDK:ADMOB]";

    public AdmobItem(Context context, Creative.Sdk sdk) throws SdkException {
        super(context);

        appId = sdk.getPublisherId();
        placementId = sdk.getPlacementId();

        if (StringUtils.isEmpty(appId)) {
            throw new SdkException("appId should not empty : " + NETWORK_NAME);
        }

        if (StringUtils.isEmpty(placementId)) {
            throw new SdkException("unitId should not empty : " + NETWORK_NAME);
        }

        // The comparison runs before initializedAppId is set, so the first instance fixes the id.
        // A later instance with "b" after "a" throws instead of initializing again.
        if (initializedAppId != null && !initializedAppId.equals(appId)) {
            throw new SdkException("appId can not changable : " + NETWORK_NAME + ", " + appId);
        }

        if (initializedAppId == null) {
            MobileAds.initialize(context, appId);
            initializedAppId = appId;
        }

        // Built once per item, so every startRtb call reuses the same loader, placement and
        // listeners.
        adLoader = new AdLoader.Builder(context, placementId).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Must be stored before onRtbSuccess runs, because that method reads the ad's
                // assets from this field.
                AdmobItem.this.unifiedNativeAd = unifiedNativeAd;
                onRtbSuccess();
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // The integer error code is appended to the failure message, for example
                // "onAdFailedToLoad - 3".
                onRtbFailed("onAdFailedToLoad - " + i);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Logger.info(LOG_TAG, "onAdImpression from " + NETWORK_NAME);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Logger.info(LOG_TAG, "onAdClicked from " + NETWORK_NAME);
                // listener is inherited and may be unset, so clicks are forwarded only when one is
                // attached.
                if (listener != null) {
                    listener.onClick();
                }
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .build()).build();
    }

    @Override
    protected void startRtb() {
        if (Logger.isLoggable()) {
            Logger.debug(LOG_TAG, "startRtb " + NETWORK_NAME + " - " + placementId);
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        // When personalized ads are restricted, the request carries an extras bundle with "npa" =
        // "1" for the AdMob adapter.
        if (!allowPersonalizedAds) {
            // request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        adLoader.loadAd(builder.build());
    }

    @Override
    protected void onRtbSuccess() {
        // Null or empty headline, body and call-to-action become "", so these inherited fields are
        // never null here. Image and icon are left unchanged when absent, and only the first image
        // is used.
        title = StringUtils.isEmpty(unifiedNativeAd.getHeadline()) ? "" : unifiedNativeAd.getHeadline();
        description = StringUtils.isEmpty(unifiedNativeAd.getBody()) ? "" : unifiedNativeAd.getBody();
        if (unifiedNativeAd.getImages() != null && unifiedNativeAd.getImages().size() > 0) {
            setImageUri(unifiedNativeAd.getImages().get(0).getUri());
        }
        if (unifiedNativeAd.getIcon() != null) {
            iconUri = unifiedNativeAd.getIcon().getUri();
        }
        callToAction = StringUtils.isEmpty(unifiedNativeAd.getCallToAction()) ? "" : unifiedNativeAd.getCallToAction();
        super.onRtbSuccess();
    }

    @Override
    public void registerView(NativeAdViews nativeAdViews) {
        super.registerView(nativeAdViews);
        // A new wrapper view is created on each registration. The caller's title, description,
        // image, icon and call-to-action views are assigned to it and the ad is bound before the
        // wrapper is added to the caller's ViewGroup.
        unifiedNativeAdView = new UnifiedNativeAdView(context);
        unifiedNativeAdView.setHeadlineView(nativeAdViews.getTitleView());
        unifiedNativeAdView.setBodyView(nativeAdViews.getDescriptionView());
        unifiedNativeAdView.setImageView(nativeAdViews.getImageView());
        unifiedNativeAdView.setIconView(nativeAdViews.getIconView());
        unifiedNativeAdView.setCallToActionView(nativeAdViews.getCallToActionView());
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);

        nativeAdViews.getViewGroup().addView(unifiedNativeAdView);
        unifiedNativeAdView.setClickable(false);
    }

    @Override
    public void unregisterView() {
        super.unregisterView();
        // The wrapper is detached from whatever parent holds it before it is destroyed. The null
        // check makes a second call, or a call without registerView, do nothing.
        if (unifiedNativeAdView != null) {
            if (unifiedNativeAdView.getParent() != null) {
                ((ViewGroup) unifiedNativeAdView.getParent()).removeView(unifiedNativeAdView);
            }
            unifiedNativeAdView.destroy();
            unifiedNativeAdView = null;
        }
    }

    @NonNull
    @Override
    public Adchoice getAdChoice(String adChoiceUrl) {
        // Built lazily and cached. The adChoiceUrl argument is not used because the mark is marked
        // as provided by the network.
        if (adChoice == null) {
            adChoice = new Adchoice.AdchoiceBuilder().setProvidedByNetwork(true).build();
        }
        return adChoice;
    }

    @Override
    public void onAttach(Context activity) {
        // Calls performClick on each direct child of the wrapper view. Nothing happens when no
        // view is registered.
        if (unifiedNativeAdView != null) {
            int childCount = unifiedNativeAdView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                unifiedNativeAdView.getChildAt(i).performClick();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the loaded ad. Resetting the field to null makes repeated destroy calls do
        // nothing.
        if(unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
    }

    /**
     * Sets allowPersonalizedAds back to true, undoing restrictPersonalizedAds.
     */
    public static void isUnavailable() {
        allowPersonalizedAds = true;
    }

    public static void restrictPersonalizedAds() {
        allowPersonalizedAds = false;
    }

    @Override
    protected int getTimeoutMillis() {
        // Timeout this network reports, 6500 ms.
        return 6500;
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }
}
