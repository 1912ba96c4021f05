package com.zenvitec.buzzcore.model.adnetwork.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvitec.locker.Utils;
import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;

import java.lang.ref.WeakReference;

/**
 * Holds the banner view and error listener only weakly, so this object never keeps them alive. The
 * caller must keep its own references to both.
 */
public class AdfitBannerSdk implements BannerSdkInterface {
    private WeakReference<BannerAdView> bannerViewRef = new WeakReference<>(null);
    private WeakReference<ErrorListener> errorListenerRef = new WeakReference<>(null);

    @Override
    public View makeView(Context context, String placementId) {
        BannerAdView bannerAdView = new BannerAdView(context);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("AdfitBannerSdk", "onAdLoaded");
            }

            @Override
            public void onAdClicked() {
                Log.d("AdfitBannerSdk", "onAdClicked");
            }

            // The failure reaches the caller only while the listener is still reachable. If the
            // listener has been collected, the error is dropped after logging.
            @Override
            public void onAdFailed(int statusCode) {
                Log.d("AdfitBannerSdk", "onAdFailed " + statusCode);
                final ErrorListener listener = errorListenerRef.get();
                if (listener != null) {
                    listener.onError();
                }
            }
        });
        bannerAdView.setClientId(placementId);
        bannerAdView.setRequestInterval(60);
        bannerAdView.setAdUnitSize("300x250");
        // The layout size matches the requested 300x250 unit. It is converted from dp so the slot
        // keeps the same physical size on any density, centred within a RelativeLayout parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dpToPx(context, 300), Utils.dpToPx(context, 250));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerAdView.setLayoutParams(params);
        bannerAdView.loadAd();

        // Only the most recently made view is tracked; the lifecycle calls act on that one alone.
        bannerViewRef = new WeakReference<>(bannerAdView);
        return bannerAdView;
    }

    /**
     * The lifecycle calls do nothing before makeView, or once the view has been collected or
     * destroyed.
     */
    @Override
    public void onResume() {
        Log.i("AdfitBannerSdk", "onResume");
        final BannerAdView bannerAdView = bannerViewRef.get();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    @Override
    public void onPause() {
        Log.i("AdfitBannerSdk", "onPause");
        final BannerAdView bannerAdView = bannerViewRef.get();
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
    }

    @Override
    public void onDestroy() {
        Log.i("AdfitBannerSdk", "onDestroy");
        final BannerAdView bannerAdView = bannerViewRef.get();
        if (bannerAdView != null) {
            bannerAdView.destroy();
            // Clearing the reference makes a repeated onDestroy, and any later resume or pause, a
            // no-op.
            bannerViewRef = new WeakReference<>(null);
        }
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        // Held weakly; a listener passed without another reference may be collected before any
        // failure arrives.
        errorListenerRef = new WeakReference<>(listener);
    }

    @Override
    public String getBackgroundColor() {
        return "#192125";
    }

}
