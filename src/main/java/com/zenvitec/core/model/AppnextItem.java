/*
 * Wraps one Appnext native ad as a NetworkItem. The constructor requires a placement id and calls
 * Appnext.init once per process, guarded by a static flag. startRtb then creates a fresh NativeAd,
 * attaches a listener that turns load, error and click events into onRtbSuccess, onRtbFailed and
 * the item listener's onClick, and requests a static-only creative. onRtbSuccess copies the loaded
 * ad's title, description, wide image, icon and call-to-action into the inherited fields.
 * registerView adds an Appnext NativeAdView to the caller's ViewGroup and registers the clickable
 * views, while unregisterView and destroy detach the view and release the ad.
 */
package com.zenvitec.core.model;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.appnext.base.Appnext;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.appnext.nativeads.NativeAdView;
import com.zenvitec.core.ads.NativeAds.NativeAdViews;
import com.zenvitec.core.errors.SdkException;
import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.model.object.Creative;
import com.zenvitec.core.util.StringUtils;

public class AppnextItem extends NetworkItem {
    private static final String NETWORK_NAME = "APPNEXT";
    /**
     * Static so that the SDK initialization in the constructor runs only for the first instance.
     * The application context is passed, not the given one.
     */
    private static boolean initialized;

    private NativeAd nativeAd;
    private NativeAdView nativeAdView;
    private String placementId;

    static final String LOG_TAG = "[SDK:APPNEXT]";

    public AppnextItem(Context context, Creative.Sdk sdk) throws SdkException {
        super(context);
        placementId = sdk.getPlacementId();

        if (StringUtils.isEmpty(placementId)) {
            throw new SdkException("placementId should not empty : " + NETWORK_NAME);
        }

        if (!initialized) {
            Appnext.init(context.getApplicationContext());
            initialized = true;
        }
    }

    /**
     * Both consent helpers write the "consent" parameter as the string "true" or "false"; this one
     * writes "true".
     */
    public static void isUnavailable() {
        Appnext.setParam("consent", String.valueOf(true));
    }

    public static void revokeConsent() {
        Appnext.setParam("consent", String.valueOf(false));
    }

    @Override
    protected void startRtb() {
        if (Logger.isLoggable()) {
            Logger.debug(LOG_TAG, "startRtb " + NETWORK_NAME + " - " + placementId);
        }
        // A new NativeAd is created on every call and replaces any earlier one held in the field.
        nativeAd = new NativeAd(context, placementId);

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                super.onAdLoaded(nativeAd);
                // A null ad in the load callback is reported as a failure, so onRtbSuccess never
                // runs on a null ad.
                if (nativeAd == null) {
                    onRtbFailed("empty response");
                    return;
                }
                AppnextItem.this.nativeAd = nativeAd;
                onRtbSuccess();
            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                super.onAdClicked(nativeAd);
                Logger.debug(LOG_TAG, "onAdClicked from " + NETWORK_NAME);
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onError(NativeAd nativeAd, AppnextError appnextError) {
                super.onError(nativeAd, appnextError);
                onRtbFailed(appnextError.getErrorMessage());
            }

            @Override
            public void adImpression(NativeAd nativeAd) {
                super.adImpression(nativeAd);
                Logger.debug(LOG_TAG, "adImpression from " + NETWORK_NAME);
            }
        });
        // Both the caching policy and the creative type are set to STATIC_ONLY.
        nativeAd.loadAd(new NativeAdRequest()
                .setCachingPolicy(NativeAdRequest.CachingPolicy.STATIC_ONLY)
                .setCreativeType(NativeAdRequest.CreativeType.STATIC_ONLY));
    }

    @Override
    protected void onRtbSuccess() {
        // Title and description are copied as given. callToAction is set only when the text is
        // non-empty, so any earlier value is kept otherwise.
        title = nativeAd.getAdTitle();
        description = nativeAd.getAdDescription();
        if (nativeAd.getWideImageURL() != null) {
            setImageUri(Uri.parse(nativeAd.getWideImageURL()));
        }
        if (nativeAd.getIconURL() != null) {
            iconUri = Uri.parse(nativeAd.getIconURL());
        }
        if (!StringUtils.isEmpty(nativeAd.getCTAText())) {
            callToAction = nativeAd.getCTAText();
        }
        super.onRtbSuccess();
    }

    @Override
    public void registerView(NativeAdViews nativeAdViews) {
        super.registerView(nativeAdViews);
        nativeAdView = new NativeAdView(context);
        // Index -1 appends the Appnext view as the last child of the caller's ViewGroup.
        nativeAdViews.getViewGroup().addView(nativeAdView, -1);
        // Assumes a loaded ad, since nativeAd is created only in startRtb.
        nativeAd.registerClickableViews(nativeAdViews.getClickableViews());
        nativeAd.setNativeAdView(nativeAdView);
        nativeAd.setPrivacyPolicyPosition(1);
        nativeAd.setPrivacyPolicyColor(1);
    }

    @Override
    public void unregisterView() {
        super.unregisterView();
        // Removes the view from its parent and drops the reference. The ad itself is kept until
        // destroy.
        if (nativeAdView != null) {
            if (nativeAdView.getParent() != null) {
                ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
            }
            nativeAdView = null;
        }
    }

    @NonNull
    @Override
    public Adchoice getAdChoice(String adChoiceUrl) {
        // Cached on first use, aligned top-left and marked as provided by the network, so
        // adChoiceUrl is not used.
        if (adChoice == null) {
            adChoice = new Adchoice.AdchoiceBuilder().setProvidedByNetwork(true).setAlign(Adchoice.Align.TOP_LEFT).build();
        }
        return adChoice;
    }

    @Override
    public void onAttach(Context activity) {
        // Calls performClick on each direct child of the Appnext view. Nothing happens when no
        // view is registered.
        if (nativeAdView != null) {
            int childCount = nativeAdView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                nativeAdView.getChildAt(i).performClick();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the ad. The null reset makes a repeated destroy do nothing.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    protected int getTimeoutMillis() {
        // Timeout this network reports, 4000 ms.
        return 4000;
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }
}
