package com.zenvitec.core.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zenvitec.core.ui.BuzzUiUtils;

/**
 * The AdChoices (privacy information) marker of one ad: the page it opens and how it is drawn,
 * either by the network itself or by the host from a drawable, an image/icon URL or a label.
 */
public class Adchoice {

    public enum Align {
        TOP_LEFT
    }

    public enum Spec {
        OUTBRAIN
    }

    private String url;
    private String imageUrl;
    private String iconUrl;
    private String label;
    private Drawable drawable;
    private Align align;
    private Spec spec;
    private boolean providedByNetwork;

    /**
     * The page the marker opens.
     */
    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Align getAlign() {
        return align;
    }

    public Spec getSpec() {
        return spec;
    }

    public boolean isProvidedByNetwork() {
        return providedByNetwork;
    }

    /**
     * Opens the AdChoices page; does nothing without a URL.
     */
    public void load(Context context) {
        BuzzUiUtils.openUrl(context, url);
    }

    public static class AdchoiceBuilder {
        private final Adchoice adchoice = new Adchoice();

        public AdchoiceBuilder setUrl(String url) {
            adchoice.url = url;
            return this;
        }

        public AdchoiceBuilder setClickUrl(String clickUrl) {
            return setUrl(clickUrl);
        }

        public AdchoiceBuilder setImageUrl(String imageUrl) {
            adchoice.imageUrl = imageUrl;
            return this;
        }

        public AdchoiceBuilder setIconUrl(String iconUrl) {
            adchoice.iconUrl = iconUrl;
            return this;
        }

        public AdchoiceBuilder setLabel(String label) {
            adchoice.label = label;
            return this;
        }

        public AdchoiceBuilder setDrawable(Drawable drawable) {
            adchoice.drawable = drawable;
            return this;
        }

        public AdchoiceBuilder setAlign(Align align) {
            adchoice.align = align;
            return this;
        }

        public AdchoiceBuilder setSpec(Spec spec) {
            adchoice.spec = spec;
            return this;
        }

        public AdchoiceBuilder setProvidedByNetwork(boolean providedByNetwork) {
            adchoice.providedByNetwork = providedByNetwork;
            return this;
        }

        public Adchoice build() {
            return adchoice;
        }
    }
}
