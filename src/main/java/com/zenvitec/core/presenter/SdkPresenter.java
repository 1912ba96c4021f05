/*
 * Wraps an ad from an external network as native content, using a NetworkItem that SdkItemFactory
 * builds from the creative. checkRenderable reports the ad as loaded, then starts the item. On
 * success it copies the call to action, adchoice URL, title, description and image and icon URIs
 * into the campaign, the creative and its own fields, then reports the ad as filled. A failure, a
 * null item or any Throwable reports no fill instead. View attach and detach, impression-check
 * start, post-impression and destroy first run the base-class logic, except onAttached, which
 * registers the views with the network first, and are then forwarded to the item. The text and URL
 * getters return the cached fields, so they stay null until the success callback has run.
 */
package com.zenvitec.core.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zenvitec.core.SdkContext;
import com.zenvitec.core.ads.NativeAds;
import com.zenvitec.core.ads.NativeAds.NativeAdContainer;
import com.zenvitec.core.ads.NativeAds.NativeAdViews;
import com.zenvitec.core.errors.SdkException;
import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.model.Adchoice;
import com.zenvitec.core.model.NetworkItem;
import com.zenvitec.core.model.SdkItemFactory;
import com.zenvitec.core.model.object.Campaign;
import com.zenvitec.core.model.object.Creative;
import com.zenvitec.core.ui.BuzzUiUtils;
import com.zenvitec.core.util.BitmapUtils;
import com.zenvitec.core.util.DisplayUtils;
import com.zenvitec.core.util.StringUtils;

import java.util.Arrays;
import java.util.List;

public class SdkPresenter extends BasePresenter<Creative.Sdk> implements NativeContent {

    public static final String TYPE_NAME = "Sdk";
    static final String LOG_TAG = "[Presenter:Sdk]";

    protected String title;
    protected String description;
    protected String thumbnailUrl;
    protected String iconUrl;

    /**
     * Built once in the constructor and may be null; checkRenderable then reports no fill, and
     * destroy and onDetached skip it.
     */
    protected NetworkItem model;


    public SdkPresenter(Context context, Campaign campaign) throws SdkException {
        super(context, campaign, Creative.Sdk.class);
        model = SdkItemFactory.create(context, creative);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (model != null) {
            model.destroy();
        }
    }

    /**
     * Outcome reaches the listener asynchronously through the NetworkItem callback, or directly
     * when the model is missing or starting it throws.
     */
    @Override
    protected void checkRenderable(final NativeAds.AdEventListener listener) {
        if (Logger.isLoggable()) {
            Logger.debug(LOG_TAG, "checkRenderable:" + creative.getNetwork());
        }
        // onAdLoaded is always reported first, even when the model is null or later fails; the
        // following onAdFilled or onAdNoFill settles the result.
        listener.onAdLoaded(this);

        try {
            if (model == null) {
                listener.onAdNoFill(this);
                return;
            }
            model.start(new NetworkItem.Callback() {
                /**
                 * Called when succeeded to load an ad from a SDK library
                 */
                @Override
                public void onSuccess() {
                    // Only a non-empty network call to action replaces the campaign's, so
                    // getCallToAction otherwise keeps the campaign's own value.
                    if (!StringUtils.isEmpty(model.getCallToAction())) {
                        campaign.setCallToAction(model.getCallToAction());
                    }
                    // The current creative adchoice URL goes into the model, and the URL of the
                    // Adchoice it returns is written back, so attachContext and getAdchoice later
                    // use the network's value.
                    creative.setAdchoiceUrl(model.getAdChoice(creative.getAdchoiceUrl()).getUrl());
                    title = model.getTitle();
                    description = model.getDescription();
                    // A null Uri stays null, so getImageUrl and getIconUrl return null rather than
                    // the string "null".
                    thumbnailUrl = model.getImageUri() == null ? null : model.getImageUri().toString();
                    iconUrl = model.getIconUri() == null ? null : model.getIconUri().toString();

                    // All fields are assigned before onAdFilled so a listener reading the title or
                    // image URL sees the loaded values.
                    listener.onAdFilled(SdkPresenter.this);
                }

                /**
                 * Called when failed to load an ad from a SDK library.
                 */
                @Override
                public void onFailure() {
                    listener.onAdNoFill(SdkPresenter.this);
                }

                @Override
                public void onClick() {
                    // Clicks reported by the network library go through the same onPostClick path
                    // as other clicks.
                    onPostClick(context);
                }
            });
        } catch (Throwable e) {
            // Catching Throwable turns any error from the network library, Errors included, into a
            // no-fill result instead of letting it reach the caller.
            Logger.logException(e);
            listener.onAdNoFill(this);
        }
    }

    @Override
    public void putTrackingParams() {
        // Adds the network item's own key/value map to the campaign's tracking parameters.
        campaign.putAll(model.toMap());
    }

    @Override
    protected List<String> getKeywords() {
        // Any of the three values may be null if the network load has not succeeded.
        return Arrays.asList(getTitle(), getDescription(), getCallToAction());
    }

    @Override
    public void attachContext(Context context) {
        // A creative-level adchoice URL takes precedence and is opened as a URL; only without one
        // does the network item handle the adchoice itself.
        if (!StringUtils.isEmpty(creative.getAdchoiceUrl())) {
            BuzzUiUtils.openUrl(context, creative.getAdchoiceUrl());
        } else {
            model.onAttach(context);
        }
    }

    @Override
    public Adchoice getAdchoice() {
        return model.getAdChoice(creative.getAdchoiceUrl());
    }

    @Override
    public final void onAttached(NativeAdContainer container) {
        // Only NativeAdViews can be registered with the network library; any other container type
        // throws.
        if (!(container instanceof NativeAdViews)) {
            throw new RuntimeException("Cannot handle non-NativeView by SdkCampaignPresenter");
        }
        // The views are registered with the network before the base attach logic runs.
        model.registerView((NativeAdViews) container);
        super.onAttached(container);
    }

    @Override
    public final void onDetached() {
        // Unregistered after the base detach; the null check covers a model the factory did not
        // create.
        super.onDetached();
        if (model != null) {
            model.unregisterView();
        }
    }

    @Override
    protected void onImpressionCheckStart() {
        super.onImpressionCheckStart();
        model.onImpressionCheckerStarted();
    }

    @Override
    public void onPostClick(Context context) {
        super.onPostClick(context);
        if (Logger.isLoggable()) {
            Logger.debug(model.getLogTag(), model.getNetworkName() + " onPostClick");
        }
    }

    @Override
    public void onPostImpression() {
        super.onPostImpression();
        model.onPostImpression();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getBackgroundUrl() {
        return creative.getBgUrl();
    }

    @Override
    public String getImageUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public Drawable getIconDrawable() {
        // A drawable is only built when there is no icon URL; with a URL this returns null and the
        // caller loads the image. The fallback is a 30 dp text bitmap in white and black, from
        // StringUtils.getInitial over the title, the network name and "AD".
        if (!StringUtils.isEmpty(getIconUrl())) {
            return null;
        }
        Bitmap bitmap = BitmapUtils.createTextBitmap(
                StringUtils.getInitial(getTitle(), creative.getNetwork(), "AD"),
                DisplayUtils.dpToPx(30.0F),
                Color.WHITE, Color.BLACK);
        return new BitmapDrawable(SdkContext.getResources(), bitmap);
    }

    @Override
    public String getCallToAction() {
        return campaign.getCallToAction();
    }

    @Override
    public String getSubtitle() {
        return model.getTagline();
    }

    @Override
    public String getDisclaimer() {
        return model.getExtra();
    }

    @Override
    public Drawable getAdchoiceIcon() {
        return model.getAdchoiceIcon();
    }

    @Override
    public void onShown() {
        markViewReady();
    }

    public String getTrackerName() {
        // Null when the factory produced no network item.
        if (model == null) {
            return null;
        }
        return model.getNetworkName();
    }

    @Override
    public boolean isFallback() {
        return false;
    }

    @Override
    protected String getPresenterName() {
        return "Sdk";
    }

    @Override
    public BasePresenter getPresenter() {
        return this;
    }
}
