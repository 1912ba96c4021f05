package com.zenvitec.core.model.object;

import com.zenvitec.buzzcore.model.creative.Creative.SizeType;
import com.zenvitec.buzzscreen.sdk.feed.model.LandingType;

/**
 * The creative of a {@link Campaign}, read by Gson from the campaign's "creative" object. The
 * subclass follows the campaign's integrationType; type and landing type are set by the campaign.
 */
public abstract class Creative {

    public enum IntegrationType {
        BANNER(Image.class),
        NATIVE(Native.class),
        JS(Web.class),
        WEB(Web.class),
        SDK(Sdk.class),
        /**
         * Any other value: shown as a fallback native ad.
         */
        UNKNOWN(Native.class);

        final Class<? extends Creative> creativeClass;

        IntegrationType(Class<? extends Creative> creativeClass) {
            this.creativeClass = creativeClass;
        }

        static IntegrationType get(String name) {
            for (IntegrationType type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    transient IntegrationType type;
    transient LandingType landingType;
    protected boolean filterable;
    protected String adchoiceUrl;
    protected String bgUrl;
    protected String clickUrl;
    protected int width;
    protected int height;

    public IntegrationType getType() {
        return type;
    }

    public LandingType getLandingType() {
        return landingType;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public String getAdchoiceUrl() {
        return adchoiceUrl;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "Creative{type=" + type + ", landingType=" + landingType + '}';
    }

    public static class Image extends Creative {
        protected String imageUrl;
        protected SizeType sizeType;

        public String getImageUrl() {
            return imageUrl;
        }

        public SizeType getSizeType() {
            return sizeType;
        }
    }

    public static class Native extends Creative {
        protected String imageUrl;
        protected String title;
        protected String description;
        protected String iconUrl;
        protected String callToAction;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getCallToAction() {
            return callToAction;
        }
    }

    public static class Web extends Creative {
        protected String htmlTag;
        protected SizeType sizeType;

        public String getHtmlTag() {
            return htmlTag;
        }

        public SizeType getSizeType() {
            return sizeType;
        }
    }

    /**
     * A third-party network ad; the network and its ids pick and set up the NetworkItem.
     */
    public static class Sdk extends Creative {
        protected String network;
        protected String publisherId;
        protected String placementId;
        protected String referrerUrl;

        public String getNetwork() {
            return network;
        }

        public String getPublisherId() {
            return publisherId;
        }

        public String getPlacementId() {
            return placementId;
        }

        public String getReferrerUrl() {
            return referrerUrl;
        }

        public void setAdchoiceUrl(String adchoiceUrl) {
            this.adchoiceUrl = adchoiceUrl;
        }
    }
}
