// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): only the members this project calls.
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/** The project fills the asset views itself; the binder keeps the ad view and its call-to-action view for clicks. */
public class NativeAdViewBinder {
    final View nativeAdView;
    final View callToActionView;

    private NativeAdViewBinder(Builder builder) {
        this.nativeAdView = builder.nativeAdView;
        this.callToActionView = builder.callToActionView;
    }

    public static class Builder {
        private final View nativeAdView;
        private View callToActionView;

        public Builder(View nativeAdView) {
            this.nativeAdView = nativeAdView;
        }

        public Builder setTitleView(TextView view) {
            return this;
        }

        public Builder setBodyView(TextView view) {
            return this;
        }

        public Builder setImageView(ImageView view) {
            return this;
        }

        public Builder setIconView(ImageView view) {
            return this;
        }

        public Builder setCallToActionView(Button view) {
            this.callToActionView = view;
            return this;
        }

        public Builder setSponsoredView(TextView view) {
            return this;
        }

        public Builder setAgeView(TextView view) {
            return this;
        }

        public Builder setWarningView(TextView view) {
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
