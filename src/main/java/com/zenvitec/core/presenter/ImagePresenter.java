/*
 * Presents a banner image creative. BasePresenter.setEventListener calls checkRenderable, which
 * reports loaded at once and then fill or no-fill depending on whether the image url is present
 * and the image downloads. On fill, the base records the image url through putTrackingParams and
 * moves to FILL. Only after that may setContainer call onAttached, which starts the base
 * visibility tracker and makes each clickable view fire click tracking and then open the landing
 * intent.
 */
package com.zenvitec.core.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.zenvitec.buzzcore.model.creative.Creative.SizeType;
import com.zenvitec.core.ads.NativeAds.AdEventListener;
import com.zenvitec.core.ads.NativeAds.NativeAdContainer;
import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.model.Adchoice;
import com.zenvitec.core.model.object.Campaign;
import com.zenvitec.core.model.object.Creative;
import com.zenvitec.core.ui.BuzzUiUtils;
import com.zenvitec.core.util.BitmapUtils;
import com.zenvitec.core.util.StringUtils;

import java.util.Arrays;
import java.util.List;

public class ImagePresenter extends BasePresenter<Creative.Image> {
    public static final String TYPE = "Image";
    final static String LOG_TAG = "[Presenter:Image]";

    public ImagePresenter(Context context, Campaign campaign) {
        super(context, campaign, Creative.Image.class);
        this.adchoice = new Adchoice.AdchoiceBuilder().setUrl(creative.getAdchoiceUrl()).build();
    }

    @Override
    protected void checkRenderable(final AdEventListener eventListener) {
        if (Logger.isLoggable()) {
            Logger.debug(LOG_TAG, "checkRenderable:" + creative.getImageUrl());
        }

        // Reported before any check; the base forwards it only while no fill or no-fill result has
        // been delivered.
        eventListener.onAdLoaded(this);

        try {
            if (StringUtils.isEmpty(creative.getImageUrl())) {
                eventListener.onAdNoFill(this);
                return;
            }

            // Either callback may arrive later, on the image load's own timing; the base ignores
            // any fill or no-fill result after the first one.
            BitmapUtils.loadImage(creative.getImageUrl(), new BitmapUtils.BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    eventListener.onAdFilled(ImagePresenter.this);
                }

                @Override
                public void onFailure() {
                    eventListener.onAdNoFill(ImagePresenter.this);
                }
            });
        } catch (Throwable e) {
            Logger.logException(e);
            eventListener.onAdNoFill(this);
        }
    }

    @Override
    public void putTrackingParams() {
        campaign.put("imageUrl", creative.getImageUrl());
    }

    @Override
    protected List<String> getKeywords() {
        // An empty list makes matchesKeywords return false for image campaigns, whatever filters
        // are passed.
        return Arrays.asList();
    }

    @Override
    public void attachContext(Context context) {
        adchoice.load(context);
    }

    @Override
    public final void onAttached(NativeAdContainer container) {
        super.onAttached(container);

        List<View> clickableViews = container.getClickableViews();
        if (clickableViews != null) {
            for (View view : clickableViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // Click trackers are sent before the landing opens; onPostClick skips a
                        // repeat click within 1000 ms of the last tracked one.
                        onPostClick(context);
                        openLanding(clickedView);
                    }
                });
            }
        }
    }

    protected void openLanding(View view) {
        // The click url goes through the provider set by setInfoProvider, or the empty provider by
        // default; an empty result opens nothing.
        String clickUrl = urlResolver.formatLabel(creative.getClickUrl(), this);
        if (!StringUtils.isEmpty(clickUrl)) {
            Intent intent = creative.getLandingType().buildIntent(clickUrl);
            BuzzUiUtils.startActivitySafely(context, intent);
        }
    }

    public String getImageUrl() {
        return creative.getImageUrl();
    }

    public String getBgUrl() {
        return creative.getBgUrl();
    }

    public SizeType getSizeType() {
        return creative.getSizeType();
    }

    public int getWidth() {
        return creative.getWidth();
    }

    public int getHeight() {
        return creative.getHeight();
    }

    @Override
    protected String getPresenterName() {
        return TYPE;
    }
}
