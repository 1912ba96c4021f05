package com.zenvitec.buzzcore.model.adnetwork.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.appnext.base.Appnext;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.appnext.nativeads.NativeAdView;
import com.zenvitec.locker.LocalString;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.Utils;

import java.lang.ref.WeakReference;

/**
 * Appnext wrapper. Clicks are tracked through the registered view, and the CTA label "install" is
 * localized.
 */
public class AppnextNativeSdk extends BaseNativeSdk {
    private static final String logTag = AppnextNativeSdk.class.getName();

    private NativeAd nativeAd;
    WeakReference<ViewGroup> registeredViewRef = new WeakReference<>(null);

    public AppnextNativeSdk(Context context, CreativeSdk creative) {
        super(context, creative);
    }

    @Override
    public String getTitle() {
        if (!loaded || nativeAd == null) {
            return "";
        }

        String title = nativeAd.getAdTitle();
        return (title != null) ? title : "";
    }

    @Override
    public String getCallToAction() {
        if (!loaded || nativeAd == null) {
            return "";
        }

        String cta = nativeAd.getCTAText();

        // "install" in any letter case is replaced by the localized "cpi" string; a null or empty
        // CTA gives "".
        if (TextUtils.isEmpty(cta)) {
            return "";
        } else if ("install".equalsIgnoreCase(cta)) {
            return LocalString.getLocalString("cpi");
        }

        return cta;
    }

    @Override
    public String getDescription() {
        if (!loaded || nativeAd == null) {
            return "";
        }

        String description = nativeAd.getAdDescription();
        return (description != null) ? description : "";
    }

    @Override
    public String getIconUrl() {
        if (!loaded || nativeAd == null) {
            return "";
        }

        String iconUrl = nativeAd.getIconURL();
        return (iconUrl != null) ? iconUrl : "";
    }

    @Override
    public String getCoverUrl() {
        if (!loaded || nativeAd == null) {
            return "";
        }

        String coverUrl = nativeAd.getWideImageURL();
        return (coverUrl != null) ? coverUrl : "";
    }

    @Override
    public void load(final OnLoadedListener listener) {
        // Consent is set to true on every load. A revoke through onRevokeConsent therefore lasts
        // only until the next load.
        Appnext.init(context);
        Appnext.setParam("consent", String.valueOf(true));

        loaded = false;
        nativeAd = new NativeAd(context, creative.getPlacementId());
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                super.onAdLoaded(ad);
                LogHelper.d(logTag, "onAdLoaded");
                onLoadSuccess(listener, ad.getAdTitle(), ad.getAdDescription());
            }

            @Override
            public void onError(NativeAd ad, AppnextError appnextError) {
                super.onError(ad, appnextError);
                LogHelper.d(logTag, "onError");
                String errorMsg = "BaseNativeSdk: load failure";
                if (appnextError != null) {
                    errorMsg += (": " + appnextError.getErrorMessage());
                }
                onLoadError(listener, new IllegalStateException(errorMsg));
            }

            @Override
            public void onAdClicked(NativeAd ad) {
                super.onAdClicked(ad);
                LogHelper.d(logTag, "onAdClicked");

                // 잠금화면
                if (isLockScreen) {
                    return;
                }

                if (clickTrackerDelegator != null) {
                    clickTrackerDelegator.invoke();
                }
            }

            @Override
            public void adImpression(NativeAd ad) {
                super.adImpression(ad);
                LogHelper.d(logTag, "adImpression");
            }
        });

        NativeAdRequest request = new NativeAdRequest();
        // Only static creatives are requested.
        request.setCreativeType(NativeAdRequest.CreativeType.STATIC_ONLY);
        nativeAd.loadAd(request);
    }

    @Override
    public void click() {
        View view = registeredViewRef.get();

        // Does nothing until registerView has run, or once the view has been collected.
        if (view != null) {
            Utils.simulateClickEvent(view);
        }
    }

    @Override
    public boolean registerView(ViewGroup viewGroup) {
        // Fails before load() and after onFinish, since nativeAd is null in both cases.
        if (nativeAd != null) {
            nativeAd.registerClickableViews(viewGroup);
            registeredViewRef = new WeakReference<>(viewGroup);
            return true;
        }
        return false;
    }

    @Override
    public void unregisterView() {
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
        // Each call builds a new wrapper; it is bound to the ad only when one exists.
        NativeAdView wrapper = new NativeAdView(context);

        if (nativeAd != null) {
            nativeAd.setNativeAdView(wrapper);
        }

        return wrapper;
    }

    @Override
    public String getBackgroundColor() {
        return "#002130";
    }

    @Override
    public String getCallToActionTextColor() {
        return "#03a9f4";
    }

    @Override
    public boolean isCoverNeededOnWrapperView() {
        return true;
    }

    /**
     * Sets the Appnext consent parameter to false for the whole process, until the next load sets
     * it to true again.
     */
    public static void onRevokeConsent() {
        Appnext.setParam("consent", String.valueOf(false));
    }
}
