package com.zenvitec.locker;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvitec.buzzcore.model.adnetwork.nativead.BaseNativeSdk;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.locker.ui.AdLayoutGenerator;
import com.zenvitec.locker.ui.generator.SdkAdLayoutGenerator;

/**
 * Presents a native ad of an ad network SDK: its cover image in the SDK layout over the
 * creative's background. Clicks and impressions go to the SDK.
 */
class SdkPresenter extends CampaignPresenter<CreativeSdk> {

    SdkPresenter(CreativeSdk creative) {
        super(creative);
    }

    @Override
    View createView(@Nullable AdLayoutGenerator adLayoutGenerator, Activity activity, BuzzCampaign campaign, boolean isFirstCampaign) {
        ImageView coverView = new ImageView(activity);
        coverView.setAdjustViewBounds(true);
        screenImageLoader = new ScreenImageLoader(creative.getNativeSdk().getCoverUrl(), coverView, isFirstCampaign);
        screenImageLoader.load();

        // The SDK's own ad choice view wins over one made from the ad choice URL.
        View adChoiceView = creative.getAdchoiceView();
        if (adChoiceView == null) {
            adChoiceView = createAdChoiceView(activity, campaign, creative.getAdchoiceUrl());
        } else if (adChoiceView.getParent() != null) {
            ((ViewGroup) adChoiceView.getParent()).removeView(adChoiceView);
        }

        if (adLayoutGenerator == null) {
            adLayoutGenerator = new SdkAdLayoutGenerator();
        }
        ViewGroup customAdView = adLayoutGenerator.generate(activity,
                (ViewGroup) activity.findViewById(android.R.id.content),
                campaign,
                coverView,
                adChoiceView,
                BuzzLocker.getInstance().isShowCallToAction());

        if (!Utils.isEmpty(creative.getBackground())) {
            ImageView backgroundView = new ImageView(activity);
            backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
            customAdView.addView(backgroundView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            BuzzLockerImageLoader.getInstance().displayImage(creative.getBackground(), backgroundView);
        }

        return customAdView;
    }

    @Override
    void onClick(Activity activity, BuzzCampaign campaign) {
        // On the lock screen the SDK views are not registered for clicks, so the click is passed
        // to the SDK, which opens its landing.
        creative.getNativeSdk().click();
    }

    @Override
    public void impression() {
        creative.getNativeSdk().impression();
    }

    @Override
    void onDestroy() {
        BaseNativeSdk nativeSdk = creative.getNativeSdk();
        if (nativeSdk != null) {
            nativeSdk.unregisterView();
        }
    }
}
