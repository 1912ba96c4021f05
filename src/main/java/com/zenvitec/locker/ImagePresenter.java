/*
 * Presents an image creative. createView builds a container with a full-size FIT_XY ImageView and
 * a hidden, centered spinner, and hands both to a ScreenImageLoader. It then wraps the container,
 * with an AdChoice view, in a layout from the given generator or a default ImageAdLayoutGenerator.
 * A click resolves the landing URL through the direct-click helper and opens it in the overlay
 * activity or through BuzzLocker.landing.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenvitec.buzzcore.model.creative.CreativeImage;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.ui.AdLayoutGenerator;
import com.zenvitec.locker.ui.generator.ImageAdLayoutGenerator;

public class ImagePresenter extends CampaignPresenter<CreativeImage> {

    private final static String TAG = "ImagePresenter";

    ImagePresenter(CreativeImage image) {
        super(image);
    }

    @Override
    View createView(@Nullable AdLayoutGenerator uiGenerator, Activity activity, BuzzCampaign campaign, boolean useTimer) {
        RelativeLayout imageParentLayout = new RelativeLayout(activity);

        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageParentLayout.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Starts hidden; it is handed to the loader through setProgressBar below.
        ProgressBar indicator = new ProgressBar(activity, null,
                android.R.attr.progressBarStyle);
        indicator.setVisibility(View.GONE);
        indicator.setIndeterminate(true);
        RelativeLayout.LayoutParams progressLayoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageParentLayout.addView(indicator, progressLayoutParam);

        // Kept in the screenImageLoader field inherited from CampaignPresenter.
        this.screenImageLoader = new ScreenImageLoader(creative.getImageUrl()
                , imageView, useTimer);
        screenImageLoader.setEmptyCoverImage(BuzzLocker.getInstance().getImageResourceOnEmptyCover());
        screenImageLoader.setProgressBar(indicator);

        View adchoice = createAdChoiceView(activity, campaign, creative.getAdchoiceUrl());

        ViewGroup generatedView;
        // Both branches pass the same arguments: the activity's content view as parent, the image
        // container, the AdChoice view and the call-to-action flag.
        if (uiGenerator != null) {
            generatedView = uiGenerator.generate(activity, (ViewGroup) activity.findViewById(android.R.id.content)
                    , campaign, imageParentLayout, adchoice, BuzzLocker.getInstance().isShowCallToAction());
        } else {
            ImageAdLayoutGenerator defaultUiGenerator = new ImageAdLayoutGenerator();

            generatedView = defaultUiGenerator.generate(activity, (ViewGroup) activity.findViewById(android.R.id.content)
                    , campaign, imageParentLayout, adchoice, BuzzLocker.getInstance().isShowCallToAction());
        }

        // Loading starts only after the generator has placed the image container in the generated
        // layout.
        screenImageLoader.load();

        return generatedView;
    }

    @Override
    boolean hasClickUrl() {
        // A null or empty click URL both count as having no click URL.
        return !TextUtils.isEmpty(creative.getClickUrl());
    }

    @Override
    void onClick(Activity activity, BuzzCampaign campaign) {
        String landingUrl = BuzzLocker.getInstance().getDirectClickHelper().getClickUrl(creative.getClickUrl(), campaign);

        // Only the landing type "overlay" opens the in-app overlay. Any other value, including
        // null, goes to BuzzLocker.landing with the campaign's preferred browser.
        if ("overlay".equals(creative.getLandingType())) {
            try {
                Intent i = new Intent(activity, BuzzLocker.getInstance().getLandingOverlayActivityClass());
                i.putExtra("url", landingUrl);

                activity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                LogHelper.d(TAG, "ActivityNotFoundException LandingOverlayActivity");
                BuzzLocker.getInstance().landing(landingUrl, campaign.getPreferredBrowser());

            }
        } else {
            BuzzLocker.getInstance().landing(landingUrl, campaign.getPreferredBrowser());
        }
    }

    @Override
    void onDestroy() {
    }
}
