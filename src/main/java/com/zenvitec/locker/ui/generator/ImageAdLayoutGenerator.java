package com.zenvitec.locker.ui.generator;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zenvitec.buzzcore.model.creative.CreativeImage;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.ui.AdLayoutGenerator;

/**
 * Lays out an image creative over the whole screen, with the ad choice view in the top-right
 * corner.
 */
public class ImageAdLayoutGenerator implements AdLayoutGenerator<CreativeImage> {
    @Override
    public ViewGroup generate(Context context, ViewGroup container, BuzzCampaign buzzCampaign, View adView, @Nullable View closeView, boolean autoClose) {
        RelativeLayout rootLayout = new RelativeLayout(context);
        rootLayout.addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (closeView != null) {
            LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rootLayout.addView(closeView, closeParams);
        }
        return rootLayout;
    }
}
