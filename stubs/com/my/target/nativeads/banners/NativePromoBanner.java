// Stand-in for the myTarget SDK (not served by any registry): only the members this project calls.
package com.my.target.nativeads.banners;

import com.my.target.common.models.ImageData;

/** A plain banner: title, description and call to action; no icon or image. */
public class NativePromoBanner {
    private final String title;
    private final String description;
    private final String ctaText;

    public NativePromoBanner(String title, String description, String ctaText) {
        this.title = title;
        this.description = description;
        this.ctaText = ctaText;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCtaText() {
        return ctaText;
    }

    public ImageData getIcon() {
        return null;
    }

    public ImageData getImage() {
        return null;
    }
}
