// Stand-in for Google Play services ads (not served by any registry): only the members this project calls.
package com.google.android.gms.ads.formats;

import android.net.Uri;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

/** A plain native ad: headline, body and call to action; it has no icon and no images. */
public class UnifiedNativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private AdListener adListener;
    private boolean customClickGesture;
    private boolean impressionRecorded;

    public UnifiedNativeAd(String headline, String body, String callToAction, AdListener adListener) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return null;
    }

    public List<Image> getImages() {
        return Collections.emptyList();
    }

    public void enableCustomClickGesture() {
        customClickGesture = true;
    }

    public void recordCustomClickGesture() {
        if (customClickGesture) {
            recordClick();
        }
    }

    public void destroy() {
        adListener = null;
    }

    /** A click on one of the ad's views; with custom click gestures the app reports clicks itself. */
    void onViewClicked() {
        if (!customClickGesture) {
            recordClick();
        }
    }

    void recordImpression() {
        if (!impressionRecorded && adListener != null) {
            impressionRecorded = true;
            adListener.onAdImpression();
        }
    }

    private void recordClick() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    public abstract static class Image {
        public abstract Uri getUri();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
