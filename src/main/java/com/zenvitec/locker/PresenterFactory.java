/*
 * Maps a creative's type to its presenter, casting the creative to the matching subtype. HTML and
 * JS both go to WebPresenter. Any other type falls to ImagePresenter, whose cast throws
 * ClassCastException if the creative is not a CreativeImage.
 */
package com.zenvitec.locker;

import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzcore.model.creative.CreativeBanner;
import com.zenvitec.buzzcore.model.creative.CreativeDirectVideo;
import com.zenvitec.buzzcore.model.creative.CreativeImage;
import com.zenvitec.buzzcore.model.creative.CreativeJS;
import com.zenvitec.buzzcore.model.creative.CreativeNative;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.model.creative.CreativeVastVideo;
import com.zenvitec.buzzcore.model.creative.CreativeWeb;
import com.zenvitec.buzzcore.utils.LogHelper;

class PresenterFactory {
    final private static String tag = "h";

    static CampaignPresenter create(Creative creative) {
        LogHelper.d(tag, "create CampaignPresenter for creative : " + creative.getType());
        switch (creative.getType()) {
            case VAST:
                return new VastVideoPresenter((CreativeVastVideo) creative);
            case VIDEO:
                return new DirectVideoPresenter((CreativeDirectVideo) creative);
            case NATIVE:
                return new NativeAdPresenter((CreativeNative) creative);
            case SDK:
                return new SdkPresenter((CreativeSdk) creative);
            case BANNER_SDK:
                return new BannerPresenter((CreativeBanner) creative);
            case HTML:
                return new WebPresenter((CreativeWeb) creative);
            case JS:
                return new WebPresenter((CreativeJS) creative);
            default:
                return new ImagePresenter((CreativeImage) creative);
        }
    }
}
