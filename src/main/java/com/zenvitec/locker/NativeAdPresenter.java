/*
 * Presents a native ad creative. createView builds an image view for the creative's image and an
 * AdChoices view, then lays them out with the supplied AdLayoutGenerator or, if none is given, the
 * default NativeAdLayoutGenerator. onClick resolves the click URL through the direct-click helper.
 * It then opens that URL either in an overlay activity or through the landing call with the
 * campaign's preferred browser. Shared settings such as the empty-cover image and call-to-action
 * visibility come from the BuzzLocker singleton.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvitec.buzzcore.model.creative.CreativeNative;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.ui.AdLayoutGenerator;
import com.zenvitec.locker.ui.generator.NativeAdLayoutGenerator;

public class NativeAdPresenter extends CampaignPresenter<CreativeNative> {
    private static final String TAG = NativeAdPresenter.class.getSimpleName();

    NativeAdPresenter(CreativeNative creative) {
        super(creative);
    }

    @Override
    View createView(@Nullable AdLayoutGenerator adLayoutGenerator, Activity activity, BuzzCampaign campaign, boolean useLocalJs) {
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        // With adjustViewBounds on, the view sizes itself from the placeholder's 1200 x 627
        // intrinsic size, so it keeps that shape until the image loads.
        Drawable placeholder = createPlaceholderDrawable();
        if (placeholder != null) {
            imageView.setImageDrawable(placeholder);
        }
        // screenImageLoader is a field inherited from CampaignPresenter, so the loader stays
        // reachable after this method returns.
        screenImageLoader = new ScreenImageLoader(creative.getImageUrl(), imageView, useLocalJs);
        // 0.5225 equals 627 / 1200, the placeholder's proportions.
        screenImageLoader.setRatio(0.5225f);
        screenImageLoader.setEmptyCoverImage(BuzzLocker.getInstance().getImageResourceOnEmptyCover());
        screenImageLoader.load();

        View adchoicesView = createAdChoiceView(activity, campaign, creative.getAdchoiceUrl());

        // The activity's content root is handed to the generator as its parent layout.
        final ViewGroup parentLayout = activity.findViewById(android.R.id.content);

        // generate View
        View generatedView;
        if (adLayoutGenerator != null) {
            generatedView = adLayoutGenerator.generate(activity, parentLayout, campaign,
                    imageView, adchoicesView, BuzzLocker.getInstance().isShowCallToAction());
        } else {
            generatedView = new NativeAdLayoutGenerator().generate(activity, parentLayout, campaign,
                    imageView, adchoicesView, BuzzLocker.getInstance().isShowCallToAction());
        }

        return generatedView;
    }

    private Drawable createPlaceholderDrawable() {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        // #33FFFFFF is white with alpha 0x33, which is 51 of 255 or about 20% opaque.
        shapeDrawable.getPaint().setColor(Color.parseColor("#33FFFFFF"));
        shapeDrawable.setIntrinsicWidth(1200);
        shapeDrawable.setIntrinsicHeight(627);

        return shapeDrawable;
    }

    @Override
    boolean hasClickUrl() {
        return !TextUtils.isEmpty(creative.getClickUrl());
    }

    @Override
    void onClick(Activity activity, BuzzCampaign campaign) {
        // process clickUrl
        final String clickUrl = BuzzLocker.getInstance().getDirectClickHelper().getClickUrl(creative.getClickUrl(), campaign);

        // Only the landing type "overlay" opens the overlay activity. Any other value, including
        // null, goes straight to the landing call.
        if ("overlay".equals(creative.getLandingType())) {
            try {
                Intent intent = new Intent(activity, BuzzLocker.getInstance().getLandingOverlayActivityClass());
                intent.putExtra("url", clickUrl);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogHelper.d(TAG, "ActivityNotFoundException LandingOverlayActivity");
                BuzzLocker.getInstance().landing(clickUrl, campaign.getPreferredBrowser());
            }
        } else {
            BuzzLocker.getInstance().landing(clickUrl, campaign.getPreferredBrowser());
        }
    }

    @Override
    void onDestroy() {
    }
}
