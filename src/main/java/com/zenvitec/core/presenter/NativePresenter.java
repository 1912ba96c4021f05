/*
 * Presents a native creative and exposes its title, description, image, icon and call to action
 * through NativeContent. Loading follows the BasePresenter flow: checkRenderable reports loaded,
 * then fill only when the image url is present and downloads, after which putTrackingParams copies
 * the text fields into the campaign. Attaching wires every clickable view to click tracking and
 * landing, and detaching removes those listeners. onShown marks the view ready, which in test mode
 * is also required before the impression posts.
 */
package com.zenvitec.core.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zenvitec.core.SdkContext;
import com.zenvitec.core.ads.NativeAds.AdEventListener;
import com.zenvitec.core.ads.NativeAds.NativeAdContainer;
import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.model.Adchoice;
import com.zenvitec.core.model.object.BuzzAd;
import com.zenvitec.core.model.object.Campaign;
import com.zenvitec.core.model.object.Creative;
import com.zenvitec.core.ui.BuzzUiUtils;
import com.zenvitec.core.util.BitmapUtils;
import com.zenvitec.core.util.DisplayUtils;
import com.zenvitec.core.util.IdGenerator;
import com.zenvitec.core.util.StringUtils;

import java.util.Arrays;
import java.util.List;

public class NativePresenter extends BasePresenter<Creative.Native> implements NativeContent{
    public static final String TYPE = "Native";
    final static String LOG_TAG = "[Presenter:Native]";
    /**
     * True only when built through the three-argument constructor with true, as PresenterFactory
     * does for types without a dedicated presenter; reported by isFallback.
     */
    private boolean fallback = false;

    public NativePresenter(Context context, Campaign campaign) {
        this(context, campaign, false);
    }

    public NativePresenter(Context context, Campaign campaign, boolean fallback) {
        super(context, campaign, Creative.Native.class);
        this.fallback = fallback;
        this.adchoice = new Adchoice.AdchoiceBuilder().setUrl(creative.getAdchoiceUrl()).build();
    }

    @Override
    protected void checkRenderable(final AdEventListener eventListener) {
        if (Logger.isLoggable()) {
            Logger.debug(LOG_TAG, "checkRenderable:" + creative.getImageUrl());
        }

        // Forwarded by the base only until a fill or no-fill result arrives.
        eventListener.onAdLoaded(this);

        try {
            if (StringUtils.isEmpty(creative.getImageUrl())) {
                eventListener.onAdNoFill(this);
                return;
            }

            BitmapUtils.loadImage(creative.getImageUrl(), new BitmapUtils.BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    eventListener.onAdFilled(NativePresenter.this);
                }

                @Override
                public void onFailure() {
                    eventListener.onAdNoFill(NativePresenter.this);
                }
            });
        } catch (Throwable e) {
            Logger.logException(e);
            eventListener.onAdNoFill(this);
        }
    }

    @Override
    public void putTrackingParams() {
        // The base calls this on the first fill, before the state becomes FILL; on that path the
        // image url is non-empty, so getImageUrl returns the creative's own url.
        campaign.put("imageUrl", getImageUrl());
        campaign.put("title", getTitle());
        campaign.put("description", getDescription());
        campaign.put("callToAction", getCallToAction());
        campaign.put("iconUrl", getIconUrl());
        campaign.put("imageUrl",getImageUrl());
    }

    @Override
    protected List<String> getKeywords() {
        // matchesKeywords lower-cases these and checks whether either contains any filter,
        // skipping empty entries.
        return Arrays.asList(getTitle(), getDescription());
    }

    @Override
    public void attachContext(Context context) {
        if (StringUtils.isEmpty(creative.getAdchoiceUrl())) {
            return;
        }

        BuzzUiUtils.openUrl(context, creative.getAdchoiceUrl());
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
                        onPostClick(context);
                        openLanding(clickedView);
                    }
                });
            }
        }
    }

    @Override
    public final void onDetached() {
        // Listeners are cleared before super.onDetached, which nulls attachedView; after that the
        // clickable views could no longer be reached.
        if (attachedView != null) {
            List<View> clickableViews = attachedView.getClickableViews();
            if (clickableViews != null) {
                for (View view : clickableViews) {
                    view.setOnClickListener(null);
                }
            }
        }

        super.onDetached();
    }

    @Override
    protected String getPresenterName() {
        return TYPE;
    }

    protected void openLanding(View view) {
        String clickUrl = getClickUrl();
        if (!StringUtils.isEmpty(clickUrl)) {
            // The creative's landing type builds the intent for clickUrl; nothing starts when the
            // formatted url is empty.
            BuzzUiUtils.startActivitySafely(context, creative.getLandingType().buildIntent(clickUrl));
        }
    }

    @Override
    public String getTitle() {
        return creative.getTitle();
    }

    @Override
    public String getDescription() {
        return creative.getDescription();
    }

    @Override
    public String getBackgroundUrl() {
        return creative.getBgUrl();
    }

    @Override
    public String getImageUrl() {
        String imageUrl = creative.getImageUrl();
        // When the creative has no image url, the string form of IdGenerator.generate() is
        // returned instead of an empty value.
        return StringUtils.isEmpty(imageUrl) ? IdGenerator.generate().toString() : imageUrl;
    }

    @Override
    public String getIconUrl() {
        return creative.getIconUrl();
    }

    @Override
    public Drawable getIconDrawable() {
        // A text bitmap is drawn only when there is no icon url; when an icon url exists, this
        // returns null.
        if (StringUtils.isEmpty(getIconUrl())) {
            String name = getTitle();
            String network = campaign instanceof BuzzAd ? ((BuzzAd) campaign).getNetwork() : null;
            // The text comes from StringUtils.getInitial over the title, the network for BuzzAd
            // campaigns, and "AD".
            String text = StringUtils.getInitial(name, network, "AD");
            // The bitmap size is 30 dp converted to pixels for the current display, drawn with
            // Color.WHITE and Color.BLACK.
            int dp30 = DisplayUtils.dpToPx(30);

            Bitmap bitmap = BitmapUtils.createTextBitmap(text,
                    dp30,
                    Color.WHITE,
                    Color.BLACK);

            return new BitmapDrawable(SdkContext.getResources(), bitmap);
        }

        return null;
    }

    @Override
    public String getCallToAction() {
        // The creative's own call to action wins; the campaign-level one is used only when the
        // creative's is empty.
        if (StringUtils.isEmpty(creative.getCallToAction())) {
            return campaign.getCallToAction();
        } else {
            return creative.getCallToAction();
        }
    }

    @Override
    public String getDisclaimer() {
        return "";
    }

    @Override
    public Drawable getAdchoiceIcon() {
        return null;
    }

    @Override
    public boolean isFallback() {
        return fallback;
    }

    @Override
    public void onShown() {
        // Sets viewReady and rechecks the impression, which posts here only if visibility tracking
        // has already marked the ad rendered.
        this.markViewReady();
    }

    public int getWidth() {
        return creative.getWidth();
    }

    public int getHeight() {
        return creative.getHeight();
    }

    public String getClickUrl() {
        // Formatted through the current info provider on each call, so a provider set later
        // changes the result.
        return this.urlResolver.formatLabel(creative.getClickUrl(), this);
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public BasePresenter getPresenter() {
        return this;
    }
}
