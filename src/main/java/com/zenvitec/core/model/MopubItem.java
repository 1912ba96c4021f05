/*
 * Wraps one MoPub static native ad as a NetworkItem and manages the process-wide MoPub SDK
 * initialization that every request depends on. Initialization goes through
 * initializeSdkWithCallback. Callbacks wait in a queue while the SDK is initializing and all run
 * when MoPub reports completion, or run at once if it has already finished; the ad unit id for the
 * SDK configuration is read from the app manifest meta-data. startRtb requests the ad inside such
 * a callback. The load listener keeps the NativeAd and its StaticNativeAd, and onRtbSuccess,
 * getAdChoice, onAttach and toMap all read assets from the StaticNativeAd. registerView only keeps
 * a weak reference to the caller's ViewGroup: the ad is prepared on it when impression checking
 * starts and cleared from it in unregisterView. The consent helpers act through the MoPub
 * PersonalInfoManager.
 */
package com.zenvitec.core.model;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.core.ads.NativeAds.NativeAdViews;
import com.zenvitec.core.errors.SdkException;
import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.model.object.Creative;
import com.zenvitec.core.util.AppUtils;
import com.zenvitec.core.util.StringUtils;
import com.zenvitec.core.ui.BuzzUiUtils;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.common.util.Drawables;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class MopubItem extends NetworkItem {
    private enum MopubSdkStatus {NONE, INITIALIZING, INITIALIZED}
    private static final String NETWORK_NAME = "MOPUB";
    /**
     * NONE to INITIALIZING on the first call, back to NONE when the ad unit id is missing, then
     * INITIALIZING to INITIALIZED when MoPub reports completion.
     */
    private static MopubSdkStatus sdkStatus = MopubSdkStatus.NONE;
    /**
     * Shared by every instance. Callbacks wait here while the status is INITIALIZING and are
     * drained in FIFO order when initialization finishes.
     */
    private static Queue<InitializationCallback> pendingInitCallbacks = new LinkedList<>();

    private MoPubNative nativeAdLoader;
    private NativeAd nativeAd;
    private StaticNativeAd staticNativeAd;
    private String placementId;
    /**
     * Weak so the item does not keep the caller's view hierarchy alive. It starts empty and is
     * emptied again after the ad is cleared from the view.
     */
    private WeakReference<ViewGroup> viewGroupRef = new WeakReference<>(null);

    /**
     * Manifest meta-data key holding the ad unit id used to configure the SDK. This is separate
     * from each item's placementId.
     */
    static final String AD_UNIT_ID_KEY = "com.zenvitec.mediation.mopub.ad_unit_id";
    static final String LOG_TAG = "[SDK:MOPUB]";

    public MopubItem(Context context, Creative.Sdk sdk) throws SdkException {
        super(context);
        placementId = sdk.getPlacementId();

        if (StringUtils.isEmpty(placementId)) {
            throw new SdkException("unitId should not empty : " + NETWORK_NAME);
        }
    }

    /**
     * Initialize MoPub SDK and grant consent where GDPR applies and no consent was collected yet
     */
    public static void initializeAndApplyConsent(Context context) {
        initializeSdkWithCallback(context, new InitializationCallback() {
            @Override
            void onAdUnitIdMissing() {
                Logger.errorWithTag(LOG_TAG, "onManifestAdUnitIdEmpty");
            }

            @Override
            void onInitialized() {
                Logger.debug(LOG_TAG, "onInitializationFinished");
                final PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
                if (personalInformationManager == null) {
                    return;
                }

                // When MoPub can already collect personal information, the consent status is left
                // as it is.
                if (personalInformationManager.canCollectPersonalInformation()) {
                    // do not change consent status
                    return;
                }

                // gdprApplies returns a Boolean that may be null, and only an explicit TRUE leads
                // to granting consent.
                final Boolean shouldShowConsentDialog = personalInformationManager.gdprApplies();
                if (shouldShowConsentDialog != null && shouldShowConsentDialog) {
                    Logger.debug(LOG_TAG, "grantConsent");
                    personalInformationManager.grantConsent();
                }
            }
        });
    }

    /**
     * Revoke consent through the MoPub personal info manager, if there is one
     */
    public static void isUnavailable() {
        final PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
        if (personalInformationManager == null) {
            return;
        }
        personalInformationManager.revokeConsent();
    }

    /**
     * Initialize MoPub Sdk and add callbacks the list.
     * Callback will be executed right away when it has already been initialized
     */
    private static void initializeSdkWithCallback(Context context, InitializationCallback initCallback) {
        Logger.debug(LOG_TAG, "Mopub initializeSdk");
        // There are three cases. INITIALIZED runs the callback immediately without queueing it.
        // INITIALIZING queues it and returns. NONE queues it and starts initialization. For
        // example, two items calling startRtb before MoPub finishes both wait in the queue and
        // both run in onInitializationFinished.
        if (sdkStatus == MopubSdkStatus.INITIALIZED) {
            Logger.debug(LOG_TAG, "Mopub SDK already initialized");
            initCallback.onInitialized();
            return;
        }

        pendingInitCallbacks.offer(initCallback);
        if (sdkStatus == MopubSdkStatus.INITIALIZING) {
            Logger.debug(LOG_TAG, "Mopub SDK already has been initializing.");
            return;
        }
        sdkStatus = MopubSdkStatus.INITIALIZING;

        String adUnitId = readAdUnitId();
        // Without an ad unit id the callback is taken off the queue and the status goes back to
        // NONE, so a later call tries again.
        if (StringUtils.isEmpty(adUnitId)) {
            pendingInitCallbacks.remove(initCallback);
            sdkStatus = MopubSdkStatus.NONE;
            initCallback.onAdUnitIdMissing();
            return;
        }
        final SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId).build();
        MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                // The status is set before the queue is drained, so a callback that calls
                // initializeSdkWithCallback again runs at once instead of being queued.
                sdkStatus = MopubSdkStatus.INITIALIZED;
                Logger.debug(LOG_TAG, "initializeSdk : onInitializationFinished");
                while (!pendingInitCallbacks.isEmpty()) {
                    pendingInitCallbacks.poll().onInitialized();
                }
            }
        });
    }

    /**
     * try reading AdUnitId from the manifest meta-data; null when it is missing
     */
    private static String readAdUnitId() {
        // A null or empty meta-data value is logged and returned as null.
        String adUnitId = AppUtils.getMetaData(AD_UNIT_ID_KEY);
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(LOG_TAG, String.format("can not find %s FROM manifest file", AD_UNIT_ID_KEY));
            return null;
        }
        return adUnitId;
    }

    @Override
    protected void startRtb() {
        if (Logger.isLoggable()) {
            Logger.debug(LOG_TAG, "startRtb " + NETWORK_NAME + " - " + placementId);
        }

        // A missing manifest ad unit id becomes an RTB failure with the message
        // "onManifestAdUnitIdEmpty".
        initializeSdkWithCallback(context, new InitializationCallback() {
            @Override
            void onAdUnitIdMissing() {
                onRtbFailed("onManifestAdUnitIdEmpty");
            }

            @Override
            void onInitialized() {
                // The loader is created only once initialization has finished, and it is created
                // anew on each startRtb call.
                nativeAdLoader = new MoPubNative(context, placementId, new MoPubNative.MoPubNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(NativeAd nativeAd) {
                        MopubItem.this.nativeAd = nativeAd;
                        MopubItem.this.nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                            @Override
                            public void onImpression(View view) {
                                Logger.info(LOG_TAG, "onImpression from " + NETWORK_NAME);
                            }

                            @Override
                            public void onClick(View view) {
                                Logger.info(LOG_TAG, "onClick from " + NETWORK_NAME);
                                if (listener != null) {
                                    listener.onClick();
                                }
                            }
                        });

                        // The base ad may not be a static one. A ClassCastException becomes an
                        // "invalid type" failure and a null base ad becomes "empty response", so
                        // onRtbSuccess always sees a non-null staticNativeAd.
                        try {
                            staticNativeAd = (StaticNativeAd) nativeAd.getBaseNativeAd();
                        } catch (ClassCastException e) {
                            onRtbFailed("invalid type");
                            return;
                        }

                        if (staticNativeAd == null) {
                            onRtbFailed("empty response");
                            return;
                        }

                        onRtbSuccess();
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode nativeErrorCode) {
                        onRtbFailed(nativeErrorCode.toString());
                    }

                });
                // A static renderer with layout id 0 is registered before makeRequest. The assets
                // themselves are read directly from the StaticNativeAd afterwards.
                ViewBinder viewBinder = new ViewBinder.Builder(0).build();
                nativeAdLoader.registerAdRenderer(new MoPubStaticNativeAdRenderer(viewBinder));
                nativeAdLoader.makeRequest();
            }
        });
    }

    @Override
    protected void onRtbSuccess() {
        // Null or empty title, text and call-to-action become "". The image and icon URIs are
        // parsed only when their urls are non-empty.
        title = StringUtils.isEmpty(staticNativeAd.getTitle()) ? "" : staticNativeAd.getTitle();
        description = StringUtils.isEmpty(staticNativeAd.getText()) ? "" : staticNativeAd.getText();
        if (!StringUtils.isEmpty(staticNativeAd.getMainImageUrl())) {
            setImageUri(Uri.parse(staticNativeAd.getMainImageUrl()));
        }
        if (!StringUtils.isEmpty(staticNativeAd.getIconImageUrl())) {
            iconUri = Uri.parse(staticNativeAd.getIconImageUrl());
        }
        callToAction = StringUtils.isEmpty(staticNativeAd.getCallToAction()) ? "" : staticNativeAd.getCallToAction();
        super.onRtbSuccess();
    }

    @Override
    public void registerView(NativeAdViews nativeAdViews) {
        super.registerView(nativeAdViews);
        // Only the ViewGroup is kept here. The ad is attached to it later in
        // onImpressionCheckerStarted.
        viewGroupRef = new WeakReference<>(nativeAdViews.getViewGroup());
    }

    @Override
    public void unregisterView() {
        super.unregisterView();
        // Clears only when both the ad and a still-referenced ViewGroup exist. Emptying the
        // reference afterwards makes a second call do nothing.
        if (nativeAd != null && viewGroupRef.get() != null) {
            nativeAd.clear(viewGroupRef.get());
            viewGroupRef = new WeakReference<>(null);
        }
    }

    @NonNull
    @Override
    public Adchoice getAdChoice(String adChoiceUrl) {
        if (adChoice == null) {
            // Cached after the first call. When the privacy icon image url is null, the library's
            // built-in privacy icon drawable is used; otherwise the drawable stays null and the
            // url is used.
            String adChoiceImageUrl = staticNativeAd.getPrivacyInformationIconImageUrl();
            String clickUrl = staticNativeAd.getPrivacyInformationIconClickThroughUrl();

            adChoice = new Adchoice.AdchoiceBuilder()
                    .setClickUrl(clickUrl)
                    .setImageUrl(adChoiceImageUrl)
                    .setDrawable(adChoiceImageUrl == null ? Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(context) : null)
                    .build();
        }
        return adChoice;
    }

    @Override
    public void onAttach(Context activity) {
        // Opens the privacy click-through url in the given context only when it is non-empty.
        final String privacyInformationIconClickThrough = staticNativeAd.getPrivacyInformationIconClickThroughUrl();
        if (!StringUtils.isEmpty(privacyInformationIconClickThrough)) {
            BuzzUiUtils.openUrl(activity, privacyInformationIconClickThrough);
        }
    }

    @Override
    public void onImpressionCheckerStarted() {
        // Prepares the ad on the registered view before the base class starts its checker. Nothing
        // is prepared if no view was registered or the view has already been collected.
        View view = viewGroupRef.get();
        if (nativeAd != null && view != null) {
            nativeAd.prepare(view);
        }

        super.onImpressionCheckerStarted();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Both the loaded ad and the loader are destroyed when present.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
            nativeAdLoader = null;
        }
    }

    @Override
    public Map<String, Object> toMap() {
        // Builds a fresh map of five string entries straight from the StaticNativeAd, with each
        // null or empty value mapped to "". For example, a missing icon url gives "iconUrl" -> "".
        Map<String, Object> map = new HashMap<>();
        String title = staticNativeAd.getTitle();
        map.put("title", com.zenvitec.core.util.StringUtils.isEmpty(title) ? "" : title);
        String description = staticNativeAd.getText();
        map.put("description", com.zenvitec.core.util.StringUtils.isEmpty(description) ? "" : description);
        String callToAction = staticNativeAd.getCallToAction();
        map.put("callToAction", com.zenvitec.core.util.StringUtils.isEmpty(callToAction) ? "" : callToAction);
        String imageUrl = staticNativeAd.getMainImageUrl();
        map.put("imageUrl", com.zenvitec.core.util.StringUtils.isEmpty(imageUrl) ? "" : imageUrl);
        String iconUrl = staticNativeAd.getIconImageUrl();
        map.put("iconUrl", com.zenvitec.core.util.StringUtils.isEmpty(iconUrl) ? "" : iconUrl);
        return map;
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }

    /**
     * Each callback registered through initializeSdkWithCallback receives at most one of these two
     * calls: onAdUnitIdMissing when the manifest id is absent, otherwise onInitialized once MoPub
     * finishes.
     */
    private abstract static class InitializationCallback {
        /**
         * This will be called when it can not find the AdUnitId from the manifest
         */
        abstract void onAdUnitIdMissing();

        /**
         * This will be called once the SDK has been initialized
         */
        abstract void onInitialized();
    }

}
