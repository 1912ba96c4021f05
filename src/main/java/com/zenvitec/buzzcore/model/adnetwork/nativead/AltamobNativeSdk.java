package com.zenvitec.buzzcore.model.adnetwork.nativead;

import android.content.Context;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.Utils;
import com.mobi.sdk.AD;
import com.mobi.sdk.ADError;
import com.mobi.sdk.ADNatived;
import com.mobi.sdk.ADSDK;
import com.mobi.sdk.NativedADListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class AltamobNativeSdk extends BaseNativeSdk {
    private static final String logTag = AltamobNativeSdk.class.getSimpleName();
    private ADNatived nativeAdLoader;
    private com.mobi.sdk.AD ad;
    private WeakReference<ViewGroup> registeredViewRef;

    public AltamobNativeSdk(Context context, CreativeSdk creative) {
        super(context, creative);
    }

    @Override
    public void load(OnLoadedListener listener) {
        // The SDK is initialized on every load, before the loader is created.
        ADSDK.getInstance(context).init();

        loaded = false;
        nativeAdLoader = new ADNatived(context, creative.getPlacementId(), 1);
        nativeAdLoader.loadAd(new NativedADListener() {
            @Override
            public void onClicked(AD ad, String placementId) {
                LogHelper.d(logTag, "onClicked");

                // 잠금화면
                if (isLockScreen) {
                    return;
                }

                if (clickTrackerDelegator != null) {
                    clickTrackerDelegator.invoke();
                }
            }

            @Override
            public void onShowed(AD ad, String placementId) {
                LogHelper.d(logTag, "onShowed");
            }

            @Override
            public void onAdLoaded(List<AD> adList, String placementId) {
                LogHelper.d(logTag, "onAdLoaded");
                // Only the first ad is kept; a null or empty list is reported as no fill.
                if (adList != null && adList.size() > 0) {
                    ad = adList.get(0);

                    onLoadSuccess(listener, ad.getTitle(), ad.getDesc());
                } else {
                    onLoadError(listener, new IllegalStateException("BaseNativeSdk: no fill"));
                }
            }

            @Override
            public void onError(ADError adError, String placementId) {
                LogHelper.d(logTag, "onError");
                String error = "Altamob load error";
                // Without an ADError, a generic message is reported instead.
                if (adError != null) {
                    error = adError.toString();
                }
                onLoadError(listener, new IllegalStateException("BaseNativeSdk: load failure: " + error));
            }
        });
    }

    @Override
    public void click() {
        // Does nothing until registerView has run, or once the registered view has been collected.
        if(registeredViewRef == null || registeredViewRef.get() == null) return;
        Utils.simulateClickEvent(registeredViewRef.get());
    }

    @Override
    public boolean registerView(ViewGroup viewGroup) {
        // Refused before an ad has loaded and after onFinish has released the loader.
        if(ad == null || nativeAdLoader == null) return false;

        nativeAdLoader.registerViewForInteraction(ad, viewGroup);
        // Held weakly; the caller's layout owns the view.
        registeredViewRef = new WeakReference<ViewGroup>(viewGroup);
        return true;
    }

    @Override
    public void unregisterView() {
    }

    @Override
    public void onFinish() {
        // After this, registerView returns false until the next load creates a loader.
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
            nativeAdLoader = null;
        }
    }

    @Override
    public String getTitle() {
        if (!loaded || ad == null) {
            return "";
        }

        String title = ad.getTitle();
        return (title != null) ? title : "";
    }

    @Override
    public String getCallToAction() {
        if (!loaded || ad == null) {
            return "";
        }

        String cta = ad.getAdAction();
        return (cta != null) ? cta : "";
    }

    @Override
    public String getDescription() {
        if (!loaded || ad == null) {
            return "";
        }

        String description = ad.getDesc();
        return (description != null) ? description : "";
    }

    @Override
    public String getIconUrl() {
        if (!loaded || ad == null) {
            return "";
        }

        String iconUrl = ad.getIcon_url();
        return (iconUrl != null) ? iconUrl : "";
    }

    @Override
    public String getCoverUrl() {
        if (!loaded || ad == null) {
            return "";
        }

        String coverUrl = ad.getCover_url();
        return (coverUrl != null) ? coverUrl : "";
    }

    @Override
    public String getBackgroundColor() {
        return "#102332";
    }

    @Override
    public String getCallToActionTextColor() {
        return "#50b3aa";
    }

}
