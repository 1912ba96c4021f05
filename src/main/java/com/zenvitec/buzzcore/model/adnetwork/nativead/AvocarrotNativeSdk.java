package com.zenvitec.buzzcore.model.adnetwork.nativead;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.avocarrot.sdk.Avocarrot;
import com.avocarrot.sdk.mediation.ResponseStatus;
import com.avocarrot.sdk.nativeassets.NativeAssetsAd;
import com.avocarrot.sdk.nativeassets.NativeAssetsAdPool;
import com.avocarrot.sdk.nativeassets.NativeAssetsConfig;
import com.avocarrot.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.avocarrot.sdk.nativeassets.model.NativeAssets;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Native ad backed by the Avocarrot SDK. Text and URL getters return "" rather than null until a
 * load succeeds and assets arrive.
 */
public class AvocarrotNativeSdk extends BaseNativeSdk {
    private static final String tag = AvocarrotNativeSdk.class.getName();
    private NativeAssets nativeAssets;
    private NativeAssetsAd nativeAd;
    /**
     * Starts as an empty reference so click() can call get() without a null check. It is held
     * weakly so this ad does not keep a registered view alive.
     */
    private WeakReference<ViewGroup> registeredView = new WeakReference<ViewGroup>(null);

    public AvocarrotNativeSdk(Context context, CreativeSdk creative) {
        super(context, creative);
    }

    @Override
    public String getTitle() {
        if(!loaded || nativeAssets == null) {
            return "";
        } else {
            String title = nativeAssets.getTitle();
            return title == null ? "" : title;
        }
    }

    @Override
    public String getCallToAction() {
        if (!loaded || nativeAssets == null) {
            return "";
        } else {
            String cta = nativeAssets.getCallToAction();
            return cta == null ? "" : cta;
        }
    }

    @Override
    public String getDescription() {
        if (!loaded || nativeAssets == null) {
            return "";
        } else {
            String description = nativeAssets.getText();
            return description == null ? "" : description;
        }
    }

    @Override
    public String getIconUrl() {
        if (!loaded || nativeAssets == null) {
            return "";
        } else {
            String iconUrl = null;
            if (nativeAssets.getIcon() != null) {
                iconUrl = nativeAssets.getIcon().getUrl();
            }
            return iconUrl == null ? "" : iconUrl;
        }
    }

    @Override
    public String getCoverUrl() {
        if (!loaded || nativeAssets == null) {
            return "";
        } else {
            String imageUrl = null;
            if (nativeAssets.getImage() != null) {
                imageUrl = nativeAssets.getImage().getUrl();
            }
            LogHelper.d(tag, "coverUrl:" + imageUrl);
            return imageUrl == null ? "" : imageUrl ;
        }
    }

    @Override
    public String getAdchoiceUrl() {
        // Unlike the text getters, this returns null rather than "" when there is no AdChoices
        // entry, matching the base class default.
        if (!loaded || nativeAssets == null || nativeAssets.getAdChoice() == null) {
            return null;
        } else {
            return nativeAssets.getAdChoice().getClickUrl();
        }
    }

    @Override
    public View getAdchoiceView() {
        if (!loaded || nativeAssets == null || nativeAssets.getAdChoice() == null) {
            return null;
        } else {
            // Each call builds and registers a new ImageView.
            ImageView adchoiceView = new ImageView(context);
            if (nativeAssets.getAdChoice() != null) {
                adchoiceView.setImageDrawable(nativeAssets.getAdChoice().getIcon().getDrawable());
                nativeAd.registerAdChoiceViewForClick(adchoiceView);
            }
            return adchoiceView;
        }
    }

    @Override
    public void onFinish() {
        // Clearing nativeAd after destroy makes later registerView calls return false and makes a
        // repeated onFinish do nothing.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void load(final OnLoadedListener listener) {
        // Reset before the request so the getters return "" while it is pending and after it
        // fails.
        this.loaded = false;

        Avocarrot.setTestMode(false);
        // Icon and cover image are prefetched along with the text assets.
        NativeAssetsConfig.Builder nativeAssetsConfig = new NativeAssetsConfig.Builder()
                .prefetchIcon(true)
                .prefetchImage(true);

        nativeAd = NativeAssetsAdPool.load(context, creative.getPlacementId(), nativeAssetsConfig, new NativeAssetsAdCallback() {

            @Override
            public void onAdLoaded(@NonNull NativeAssetsAd adPlacement, @NonNull NativeAssets nativeAssets) {
                LogHelper.d(tag, "onAdLoaded");
                // Assets must be stored before onLoadSuccess, because the base class filters with
                // getTitle(), which returns "" while nativeAssets is null.
                AvocarrotNativeSdk.this.nativeAssets = nativeAssets;
                onLoadSuccess(listener, nativeAssets.getTitle(), nativeAssets.getText());
            }

            @Override
            public void onAdFailed(@NonNull NativeAssetsAd adPlacement, @NonNull ResponseStatus responseStatus) {
                LogHelper.e(tag, "onAdFailed");
                onLoadError(listener, new IllegalStateException(ErrorMessage.LOAD_FAILURE
                        + ": " + responseStatus.name()));
            }

            @Override
            public void onAdOpened(@NonNull NativeAssetsAd adPlacement) {
                LogHelper.i(tag, "onAdOpened");
            }

            @Override
            public void onAdClicked(@NonNull NativeAssetsAd adPlacement) {
                LogHelper.i(tag, "onAdClicked");
                // Clicks shown on the lock screen are not forwarded to the click tracker.
                if (!isLockScreen && clickTrackerDelegator != null) {
                    clickTrackerDelegator.invoke();
                }
            }

        });
    }

    @Override
    public void click() {
        View view = registeredView.get();
        if (view != null) {
            Utils.simulateClickEvent(view);
        }
    }

    @Override
    public boolean registerView(ViewGroup viewGroup) {
        // nativeAd is null before load() and after onFinish(); registration fails then.
        if (nativeAd == null) {
            return false;
        }

        // Register the whole view for click
        List<View> viewsForClick = new ArrayList<>();
        viewsForClick.add(viewGroup);
        nativeAd.registerViewsForClick(viewsForClick);

        // This method used for impression
        nativeAd.registerViewForImpression(viewGroup);

        // Kept weakly so click() can replay a tap on the same view.
        registeredView = new WeakReference<ViewGroup>(viewGroup);
        return true;
    }

    @Override
    public void unregisterView() {
        if (nativeAd != null) {
            nativeAd.unregisterViews();
        }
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
