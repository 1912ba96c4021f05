package com.zenvitec.buzzcore.model.adnetwork.nativead;

import android.content.Context;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.core.util.StringUtils;
import com.zenvitec.locker.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdmobNativeSdk extends BaseNativeSdk {
    private static final String logTag = AdmobNativeSdk.class.getSimpleName();
    /**
     * Shared by all instances: MobileAds is initialized once per process, with the first publisher
     * id seen.
     */
    private static String initializedAppId;

    private final String publisherId;
    private final String placementId;
    private AdLoader adLoader;
    private UnifiedNativeAd nativeAd;
    private UnifiedNativeAdView nativeAdView;

    public AdmobNativeSdk(Context context, CreativeSdk creative) {
        super(context, creative);

        this.publisherId = creative.getPublisherId();
        this.placementId = creative.getPlacementId();

        // Empty ids are only logged; construction and initialization continue with them.
        if (Utils.isEmpty(publisherId) || Utils.isEmpty(placementId)) {
            LogHelper.i(logTag, "Both appId and unitId should not empty : ADMOB");
        }

        // A later, different publisher id is only logged. The id from the first initialization
        // stays in effect.
        if (initializedAppId != null && !initializedAppId.equals(publisherId)) {
            LogHelper.i(logTag, "appId can not changable : ADMOB, " + this.publisherId);
        }

        if (initializedAppId == null) {
            MobileAds.initialize(context, this.publisherId);
            initializedAppId = this.publisherId;
        }
    }

    @Override
    public void load(OnLoadedListener listener) {
        // Every getter below returns "" while loaded is false, so a reload hides the previous ad's
        // text.
        loaded = false;
        adLoader = new AdLoader.Builder(context, placementId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        LogHelper.i(logTag, "onUnifiedNativeAdLoaded");
                        nativeAd = unifiedNativeAd;
                        // On the lock screen the ad uses custom click gestures, so clicks are
                        // recorded through click().
                        if (isLockScreen) {
                            nativeAd.enableCustomClickGesture();
                        }
                        onLoadSuccess(listener, unifiedNativeAd.getHeadline(), unifiedNativeAd.getBody());
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        LogHelper.i(logTag, "onAdFailedToLoad - error code: " + errorCode);
                        onLoadError(listener, new IllegalStateException("BaseNativeSdk: load failure error code - " + errorCode));
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        LogHelper.i(logTag, "onAdClicked");

                        // 잠금화면
                        if (isLockScreen) {
                            // Lock-screen clicks are not forwarded to the click tracker.
                            return;
                        }

                        if (clickTrackerDelegator != null) {
                            clickTrackerDelegator.invoke();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        LogHelper.i(logTag, "onAdImpression");
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setImageOrientation(2)
                        .setAdChoicesPlacement(1)
                        .build())
                .build();

        AdRequest request = new AdRequest.Builder().build();
        adLoader.loadAd(request);
    }

    @Override
    public void click() {
        // Requires a loaded ad and a wrapper created by getWrapperView().
        Utils.simulateClickEvent(nativeAdView);
        nativeAd.recordCustomClickGesture();
    }

    @Override
    public boolean registerView(ViewGroup viewGroup) {
        // Needs the wrapper from getWrapperView(). Registration is always refused on the lock
        // screen, where clicks go through click() instead.
        if (nativeAdView == null || isLockScreen) {
            return false;
        }

        nativeAdView.setAdvertiserView(viewGroup);
        return true;
    }

    @Override
    public void unregisterView() {
        if (nativeAdView == null) {
            return;
        }

        // Detach the view from its parent before destroying it, so the parent no longer holds a
        // destroyed view.
        if (nativeAdView.getParent() != null) {
            ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
        }

        nativeAdView.destroy();
        nativeAdView = null;
    }

    @Override
    public void onFinish() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public ViewGroup getWrapperView() {
        // Each call builds a new wrapper and replaces the one used by registerView, unregisterView
        // and click. Earlier wrappers are not destroyed here.
        nativeAdView = new UnifiedNativeAdView(context);

        if (nativeAd != null) {
            nativeAdView.setNativeAd(nativeAd);
        }

        return nativeAdView;
    }

    @Override
    public String getTitle() {
        if (!loaded || nativeAd == null) {
            return "";
        }

        String title = nativeAd.getHeadline();
        return (title != null) ? title : "";
    }

    @Override
    public String getCallToAction() {
        if (!loaded || nativeAd == null) {
            return "";
        }

        String cta = nativeAd.getCallToAction();
        return (cta != null) ? cta : "";
    }

    @Override
    public String getDescription() {
        if (!loaded || nativeAd == null) {
            return "";
        }

        String description = nativeAd.getBody();
        return (description != null) ? description : "";
    }

    @Override
    public String getIconUrl() {
        if (!loaded || nativeAd == null) {
            return "";
        }

        String iconUrl = "";

        if (nativeAd.getIcon() != null) {
            iconUrl = nativeAd.getIcon().getUri().toString();
        } else if (!StringUtils.isEmpty(getTitle())) {
            iconUrl = "ticon://" + getTitle().substring(0, 1).toUpperCase();
        }

        return iconUrl;
    }

    @Override
    public String getCoverUrl() {
        if (!loaded || nativeAd == null) {
            return "";
        }

        // Only the first image is used; a null or empty list gives "".
        return (nativeAd.getImages() != null && nativeAd.getImages().size() > 0) ? nativeAd.getImages().get(0).getUri().toString() : "";
    }

    @Override
    public String getBackgroundColor() {
        return "#102322";
    }

    @Override
    public String getCallToActionTextColor() {
        return "#50b3aa";
    }

}
