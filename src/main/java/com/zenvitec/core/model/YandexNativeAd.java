/*
 * Wraps the Yandex native ad SDK as one mediation network item. The static initialize method
 * activates AppMetrica and sets the shared SdkUtils.yandexInitialized flag, which
 * SdkUtils.isYandexAvailable reads. The constructor builds a NativeAdLoader for the placement's
 * block id and installs a load listener. startRtb asks the loader for an ad, and whichever
 * "loaded" callback fires stores the ad in nativeAd and runs onRtbSuccess. That method copies the
 * text assets into inherited fields before handing over to the base class. registerView then binds
 * the host's views to that stored ad, so it needs a load to have succeeded first.
 */
package com.zenvitec.core.model;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.core.ads.NativeAds;
import com.zenvitec.core.errors.SdkException;
import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.model.object.Creative;
import com.zenvitec.core.util.SdkUtils;
import com.zenvitec.core.util.StringUtils;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAdAssets;
import com.yandex.mobile.ads.nativeads.NativeAdEventListener;
import com.yandex.mobile.ads.nativeads.NativeAdException;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdLoaderConfiguration;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeContentAd;
import com.yandex.mobile.ads.nativeads.NativeGenericAd;

import lombok.SneakyThrows;

public class YandexNativeAd extends NetworkItem {
    private static final String NETWORK_NAME = "YANDEX";

    private static final String DEMO_APP_INSTALL_BLOCK_ID = "R-M-DEMO-native-i";
    private static final String DEMO_CONTENT_BLOCK_ID = "R-M-DEMO-native-c";

    static final String TAG = "[SDK:" + NETWORK_NAME + "]";

    private final NativeAdLoader adLoader;
    private NativeGenericAd nativeAd;
    private String placementId;

    /**
     * Rejects a key that StringUtils.isEmpty reports as empty before touching AppMetrica.
     */
    public static void initialize(Application application, String apiKey) {
        if (StringUtils.isEmpty(apiKey)) {
            throw new IllegalArgumentException("The API key of AppMetrica is invalid");
        }

        try {
            YandexMetrica.activate(application, YandexMetricaConfig.newConfigBuilder(apiKey).withLogs().build());
            YandexMetrica.enableActivityAutoTracking(application);
            // Set only after activation and auto-tracking both returned normally, so the flag
            // means AppMetrica really started.
            SdkUtils.yandexInitialized = true;
        } catch (NoClassDefFoundError e) {
            Logger.errorWithTag(TAG, "The Yandex mediation SDK must be integrated to initialize AppMetrica");
        }
    }

    @SneakyThrows
    public YandexNativeAd(Context context, Creative.Sdk sdk) {
        super(context);
        imageUri = null;
        placementId = sdk.getPlacementId();

        // A missing block id fails construction before any loader is created.
        if (StringUtils.isEmpty(placementId)) {
            throw new SdkException("The blockId should not empty : " + NETWORK_NAME);
        }

        final NativeAdLoaderConfiguration config = new NativeAdLoaderConfiguration.Builder(placementId, true).build();
        // Uses the application context, so the loader does not keep a reference to the context
        // that was passed in.
        adLoader = new NativeAdLoader(context.getApplicationContext(), config);
        adLoader.setOnLoadListener(new NativeAdLoader.OnLoadListener() {
            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                onRtbFailed("onAdFailedToLoad - " + adRequestError.getDescription());
            }

            @Override
            public void onAppInstallAdLoaded(@NonNull NativeAppInstallAd nativeAppInstallAd) {
                // Both ad kinds go into the same NativeGenericAd field, and onRtbSuccess treats
                // them alike.
                nativeAd = nativeAppInstallAd;
                onRtbSuccess();
            }

            @Override
            public void onContentAdLoaded(@NonNull NativeContentAd nativeContentAd) {
                nativeAd = nativeContentAd;
                onRtbSuccess();
            }
        });
    }

    @Override
    protected void startRtb() {
        if (Logger.isLoggable()) {
            Logger.debug(TAG, "startRtb " + NETWORK_NAME + " - " + placementId);
        }
        // The result arrives asynchronously through the listener set in the constructor, not as a
        // return value.
        adLoader.loadAd(AdRequest.builder().build());
    }

    @Override
    protected void onRtbSuccess() {
        // Turns a success without an ad into the failure path, so nothing below runs on null.
        if (nativeAd == null) {
            onRtbFailed("onAdFailedToLoad - NativeAd is null");
            return;
        }

        nativeAd.loadImages();
        nativeAd.setAdEventListener(new NativeAdEventListener() {
            // Called when the ad is clicked
            @Override
            public void b() {
                // The click is forwarded only when a listener is registered; the other two
                // callbacks do nothing.
                Logger.info(TAG, "onClick from " + NETWORK_NAME);
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void a() {

            }

            @Override
            public void c() {

            }
        });

        NativeAdAssets assets = nativeAd.getAdAssets();
        // Every text asset is normalised to "" when empty, so the inherited fields never hold
        // null; for example, a null age becomes a tagline of "". Age maps to tagline and warning
        // maps to extra.
        title = StringUtils.isEmpty(assets.getTitle()) ? "" : assets.getTitle();
        description = StringUtils.isEmpty(assets.getBody()) ? "" : assets.getBody();
        callToAction = StringUtils.isEmpty(assets.getCallToAction()) ? "" : assets.getCallToAction();
        tagline = StringUtils.isEmpty(assets.getAge()) ? "" : assets.getAge();
        extra = StringUtils.isEmpty(assets.getWarning()) ? "" : assets.getWarning();

        // Called only after the fields are filled, so the base class sees the final values.
        super.onRtbSuccess();
    }

    @Override
    public void registerView(NativeAds.NativeAdViews adViews) {
        super.registerView(adViews);

        // Each view from NativeAdViews must really be the widget type it is cast to, and adViews
        // itself must be a View; otherwise a ClassCastException is thrown here.
        NativeAdViewBinder.Builder builder = new NativeAdViewBinder.Builder((View) adViews)
                .setTitleView((TextView) adViews.getTitleView())
                .setBodyView((TextView) adViews.getDescriptionView())
                .setImageView((ImageView) adViews.getImageView())
                .setIconView((ImageView) adViews.getIconView())
                .setCallToActionView((Button) adViews.getCallToActionView())
                .setSponsoredView((TextView) adViews.getSponsoredView())
                .setAgeView((TextView) adViews.getRegulationView())
                .setWarningView((TextView) adViews.getDisclaimerView());

        NativeAdViewBinder binder = builder.build();
        try {
            // Binding comes before image loading; a NativeAdException is logged and swallowed, so
            // registerView still returns normally.
            nativeAd.bindNativeAd(binder);
            nativeAd.loadImages();
        } catch (NativeAdException e) {
            Logger.logException(e);
        }
    }

    @Override
    public void unregisterView() {
        super.unregisterView();
    }

    @Override
    @NonNull
    public Adchoice getAdChoice(String label) {
        // Built lazily once; later calls return the first instance even with a different label.
        // For example, getAdChoice("Ad") followed by getAdChoice("Sponsored") yields the "Ad"
        // label both times.
        if (adChoice == null) {
            adChoice = new Adchoice.AdchoiceBuilder().setLabel(label).build();
        }
        return adChoice;
    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }
}
