package com.zenvitec.locker.ui.generator;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.creative.CreativeVideo;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.VideoAdLandscapeView;
import com.zenvitec.locker.VideoAdVerticalView;
import com.zenvitec.locker.ui.AdLayoutGenerator;

/**
 * A vertical video fills the page; any other plays 16:9 above its icon, title and description.
 */
public class VideoAdLayoutGenerator implements AdLayoutGenerator<CreativeVideo> {
    @Override
    public ViewGroup generate(Context context, ViewGroup container, BuzzCampaign buzzCampaign, View adView, @Nullable View closeView, boolean autoClose) {
        CreativeVideo creative = (CreativeVideo) buzzCampaign.getCreative();
        if (creative.getLayoutType() == CreativeVideo.LayoutType.VERTICAL) {
            return new VideoAdVerticalView(context, adView);
        }
        String description = creative.getDescription() == null ? "" : creative.getDescription();
        return new VideoAdLandscapeView(context, adView, creative.getTitle(), description, creative.getIconUrl());
    }
}
