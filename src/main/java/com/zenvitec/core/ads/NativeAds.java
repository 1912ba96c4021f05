/*
 * Declares the contracts for native ads. A container exposes its layout and the views to track and
 * make clickable, and NativeAdViews adds one accessor per ad element. AdInfoProvider supplies a
 * label and a timestamp, AdEventListener receives load, fill and no-fill callbacks for a
 * presenter, and NativeAdController joins context, provider, listener and container with lifecycle
 * and state queries.
 */
package com.zenvitec.core.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.core.model.Adchoice;
import com.zenvitec.buzzscreen.sdk.feed.model.LandingType;
import com.zenvitec.core.model.object.Campaign;
import com.zenvitec.core.presenter.BasePresenter;

import java.util.List;

public class NativeAds {

    /**
     * Views from getTrackableViews and getClickableViews are the ones an implementation hands out
     * for tracking and clicks.
     */
    public interface NativeAdContainer {
        public ViewGroup getViewGroup();
        public List<View> getTrackableViews();
        public List<View> getClickableViews();
        public void openAdchoicePage(Context context);
        public void destroy();
    }

    public interface NativeAdViews extends NativeAdContainer {
        public View getTitleView();
        public View getImageView();
        public View getIconView();
        public View getDescriptionView();
        public View getCallToActionView();
        public View getDisclaimerView();
        public View getRegulationView();
        public View getSponsoredView();
    }

    public interface AdInfoProvider {
        /**
         * Fallback provider: an empty label, formatLabel returns its input unchanged, and the
         * timestamp is 0.
         */
        AdInfoProvider EMPTY = new AdInfoProvider() {
            @Override
            public String getLabel() {
                return "";
            }

            @Override
            public String formatLabel(String s, BasePresenter presenter) {
                return s;
            }

            @Override
            public long getTimestamp() {
                return 0;
            }
        };

        public String getLabel();
        public String formatLabel(String originLabel, BasePresenter presenter);
        public long getTimestamp();
    }

    /**
     * Each callback receives a non-null presenter.
     */
    public interface AdEventListener {
        public void onAdLoaded(@NonNull BasePresenter presenter);
        public void onAdFilled(@NonNull BasePresenter presenter);
        public void onAdNoFill(@NonNull BasePresenter presenter);
    }

    /**
     * Wired by passing in a context, info provider, event listener and container; isReady and
     * isExpired report its current state.
     */
    public interface NativeAdController {
        public void attachContext(Context context);
        public void setInfoProvider(AdInfoProvider infoProvider);
        public void setEventListener(AdEventListener eventListener);
        public void setContainer(NativeAdContainer container);
        public void destroy();
        public void unload();
        public void onResume();
        public void onPause();
        public boolean isReady();
        public boolean isExpired();
        public LandingType getLandingType();
        public Adchoice getAdchoice();
        public Campaign getCampaign();
    }

}
