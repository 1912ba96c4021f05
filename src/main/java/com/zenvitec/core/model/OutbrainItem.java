/*
 * Adapts the Outbrain recommendations API to NetworkItem, one widget per item. The constructor
 * requires publisher, widget and referrer strings from the Creative.Sdk. It registers the
 * publisher with Outbrain once per process and refuses any later item with a different publisher.
 * startRtb fetches recommendations for the referrer and widget and keeps the first one.
 * onRtbSuccess turns its source name, content and thumbnail into title, description and image.
 * registerView adds an OBTextView to the ad's container and wires the clickable views to report
 * the click and open the landing page; unregisterView undoes both. For paid RTB recommendations,
 * the recommendation's own disclosure supplies the ad-choice link and the page onAttach opens.
 */
package com.zenvitec.core.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsIntent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzscreen.sdk.feed.model.LandingType;
import com.zenvitec.core.SdkConfig;
import com.zenvitec.core.SdkContext;
import com.zenvitec.core.ads.NativeAds.NativeAdViews;
import com.zenvitec.core.errors.SdkException;
import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.model.object.Creative;
import com.zenvitec.core.ui.BuzzUiUtils;
import com.zenvitec.core.util.StringUtils;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Outbrain;
import com.outbrain.OBSDK.OutbrainException;
import com.outbrain.OBSDK.Viewability.OBTextView;

import java.util.List;

import lombok.SneakyThrows;

public class OutbrainItem extends NetworkItem {

    static final String TAG = "[SDK:OUTBRAIN]";

    private static final String NETWORK_NAME = "OUTBRAIN";
    /**
     * The publisher id that was registered successfully, shared by all instances. It stays null
     * until Outbrain.register succeeds.
     */
    private static String appId;
    final String publisherId;
    final String widgetId;
    final String referrerUrl;

    OBRecommendation recommendation;
    Creative.Sdk sdk;

    private OBTextView textView;

    /**
     * Lombok rethrows checked exceptions from the body without a throws clause. Callers such as
     * SdkItemFactory therefore still receive the SdkException thrown here, even though the
     * signature declares none.
     */
    @SneakyThrows
    public OutbrainItem(Context context, Creative.Sdk sdkInfo) {
        super(context);
        this.sdk = sdkInfo;

        this.publisherId = sdkInfo.getPublisherId();
        this.widgetId = sdkInfo.getPlacementId();
        this.referrerUrl = sdkInfo.getReferrerUrl();

        // The checks run in order, so only the first empty value is reported.
        if (StringUtils.isEmpty(publisherId)) {
            throw new SdkException("appKey should not empty : " + NETWORK_NAME);
        }
        if (StringUtils.isEmpty(widgetId)) {
            throw new SdkException("widgetId should not empty : " + NETWORK_NAME);
        }
        if(StringUtils.isEmpty(referrerUrl)) {
            throw new SdkException("referrerUrl should not empty : " + NETWORK_NAME);
        }
        // Once publisher "p1" is registered, an item for "p2" throws here before any Outbrain call
        // is made.
        if (appId != null && !appId.equals(publisherId)) {
            throw new SdkException("appId can not changable : " + NETWORK_NAME + ", " + publisherId);
        }

        try {
            if (appId == null) {
                Outbrain.register(context, publisherId);
                // Assigned only after register returns, so a register that throws leaves appId
                // null and the next item tries again.
                appId = publisherId;
            }
        } catch (OutbrainException e) {
            if (Logger.isLoggable()) {
                Logger.debug(TAG, "register " + NETWORK_NAME
                        + " - appKey: " + publisherId
                        + ", referrerUrl: " + referrerUrl
                        + ", widgetId: " + widgetId
                        + ", e: " + e);
            }
            throw new SdkException("OutbrainException has occurred : " + NETWORK_NAME + "," + e);
        }
    }

    @Override
    protected void startRtb() {
        if (Logger.isLoggable()) {
            Logger.debug(TAG, "startRtb " + NETWORK_NAME
                    + " - appKey: " + publisherId
                    + ", referrerUrl: " + referrerUrl
                    + ", widgetId: " + widgetId);
        }

        OBRequest obRequest = new OBRequest(referrerUrl, 0, widgetId);
        Outbrain.fetchRecommendations(obRequest, new RecommendationsListener() {

            @Override
            public void onOutbrainRecommendationsSuccess(OBRecommendationsResponse obRecommendationsResponse) {
                if (obRecommendationsResponse == null || obRecommendationsResponse.getAll() == null
                        || obRecommendationsResponse.getAll().size() == 0) {
                    onRtbFailed("empty response");
                    return;
                }

                // Only the first recommendation is kept; the others are discarded.
                recommendation = obRecommendationsResponse.getAll().get(0);
                onRtbSuccess();
            }

            @Override
            public void onOutbrainRecommendationsFailure(Exception e) {
                onRtbFailed(e.getMessage());
            }
        });
    }

    @Override
    protected void onRtbSuccess() {
        // Source name and content are HTML-decoded to plain text, with null or empty becoming "".
        // callToAction is never set, so it stays null.
        title = StringUtils.isEmpty(recommendation.getSourceName()) ? "" : Html.fromHtml(recommendation.getSourceName()).toString();
        description = StringUtils.isEmpty(recommendation.getContent()) ? "" : Html.fromHtml(recommendation.getContent()).toString();
        // A thumbnail with an empty URL leaves the generated placeholder image in place.
        if(!StringUtils.isEmpty(recommendation.getThumbnail().getUrl())) {
            setImageUri(Uri.parse(recommendation.getThumbnail().getUrl()));
        }

        super.onRtbSuccess();
    }

    @Override
    public void registerView(final NativeAdViews nativeAdViews) {
        super.registerView(nativeAdViews);

        textView = new OBTextView(context);
        // addView(View, int) takes a child index. MATCH_PARENT is -1, and index -1 appends the
        // text view after the existing children.
        nativeAdViews.getViewGroup().addView(textView, ViewGroup.LayoutParams.MATCH_PARENT);
        // Ties the text view to this widget and referrer. unregisterView later passes null for the
        // same pair.
        Outbrain.registerOBTextView(textView, widgetId, referrerUrl);

        final List<View> clickableViews = nativeAdViews.getClickableViews();
        if(clickableViews != null) {
            for (final View view : clickableViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The landing page opens only when a listener is set, immediately after
                        // the click is reported to it.
                        if (OutbrainItem.this.listener != null) {
                            OutbrainItem.this.listener.onClick();
                            performLanding(view);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void unregisterView() {
        super.unregisterView();

        if(textView != null) {
            // Click listeners are cleared only when the text view's parent is itself a
            // NativeAdViews; otherwise they remain attached.
            ViewGroup viewGroup = (ViewGroup) textView.getParent();
            if(viewGroup instanceof NativeAdViews) {
                List<View> clickableViews = ((NativeAdViews) viewGroup).getClickableViews();
                if(clickableViews != null) {
                    for(View view : clickableViews) {
                        view.setOnClickListener(null);
                    }
                }
            }

            viewGroup.removeView(textView);
            Outbrain.registerOBTextView(null, widgetId, referrerUrl);
            // Nulling textView makes a repeated unregisterView do nothing.
            textView = null;
        }
    }

    @Override
    public void destroy() {
        // Only the base cleanup runs; the text view and click listeners are released by
        // unregisterView.
        super.destroy();
    }

    @Override
    @NonNull
    public Adchoice getAdChoice(final String ignore) {
        // The parameter is ignored. The result is cached, and building it reads recommendation, so
        // this needs a prior successful load.
        if(adChoice != null) { return adChoice; }

        // Paid RTB items use the recommendation's disclosure click and icon URLs. All others link
        // to Outbrain's about page and carry no icon URL.
        if(recommendation.isPaid() && recommendation.isRTB()) {
            String clickUrl = recommendation.getDisclosure().getClickUrl();
            String iconUrl = recommendation.getDisclosure().getIconUrl();
            adChoice = new Adchoice.AdchoiceBuilder().setClickUrl(clickUrl).setIconUrl(iconUrl).setSpec(Adchoice.Spec.OUTBRAIN).build();
        } else {
            adChoice = new Adchoice.AdchoiceBuilder().setClickUrl(Outbrain.getOutbrainAboutURL(context)).setSpec(Adchoice.Spec.OUTBRAIN).build();
        }

        return adChoice;
    }

    @Override
    public Drawable getAdchoiceIcon() {
        // The drawable is looked up by the class id that SdkConfig assigns to OutbrainItem.
        return SdkContext.getDrawable(SdkConfig.getClassId(OutbrainItem.class));
    }

    @Override
    public void onAttach(final Context context) {
        // Opens the disclosure page only for paid RTB recommendations with a non-empty click URL;
        // for any other recommendation this does nothing.
        if(recommendation.isPaid() && recommendation.isRTB()) {
            String clickUrl = recommendation.getDisclosure().getClickUrl();
            if(!StringUtils.isEmpty(clickUrl)) {
                BuzzUiUtils.openUrl(context, clickUrl);
            }
        }
    }

    protected void performLanding(final View view) {
        if (recommendation == null) { return; }

        try {
            String url = Outbrain.getUrl(recommendation);
            if (Logger.isLoggable()) {
                Logger.info(TAG, "performLanding()" + url);
            }

            Intent intent = null;
            // Paid recommendations open in a Custom Tab. Organic ones use the IN_APP landing
            // intent.
            if (recommendation.isPaid()) {
                intent = new CustomTabsIntent.Builder().build().intent;
                intent.setData(Uri.parse(url));
                if (!(context instanceof Activity)) {
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                intent = LandingType.IN_APP.buildIntent(url);
            }
            context.startActivity(intent);
        } catch (Throwable t) {
            Logger.logException(t);
        }
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }
}
