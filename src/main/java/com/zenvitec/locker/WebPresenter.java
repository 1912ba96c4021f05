/*
 * Shows an HTML or JS creative in a BuzzWebView, placed in a layout from the supplied or default
 * WebAdLayoutGenerator together with an ad-choice view and, for non-fullscreen sizes, a background
 * image. The web view is held weakly; the creative's HTML is loaded into it on each onResume and
 * replaced with null on a non-temporary onPause. A click with a click URL lands on that URL in an
 * overlay activity or the browser; without one, the click is replayed on the web view itself
 * through startLanding.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvitec.buzzcore.model.BuzzWebView;
import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzcore.model.creative.CreativeJS;
import com.zenvitec.buzzcore.model.creative.CreativeWeb;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.core.util.StringUtils;
import com.zenvitec.locker.ui.AdLayoutGenerator;
import com.zenvitec.locker.ui.generator.WebAdLayoutGenerator;

import java.lang.ref.WeakReference;

/**
 * Presenter for a creative with web content (HTML or JS).
 */
class WebPresenter extends CampaignPresenter<CreativeWeb> {
    final private static String tag = "c";
    /**
     * Set by createWebView; once the view is collected, loadHtml and the click replay skip it.
     */
    private WeakReference<BuzzWebView> webViewRef = new WeakReference<>(null);

    WebPresenter(CreativeWeb creative) {
        super(creative);
    }

    @Override
    View createView(@Nullable AdLayoutGenerator adLayoutGenerator, Activity activity, BuzzCampaign campaign, boolean isFirstCampaign) {
        View adView = createWebView(activity);
        View adChoiceView = createAdChoiceView(activity, campaign, creative.getAdchoiceUrl());

        View customAdView;
        if (adLayoutGenerator != null) {
            customAdView = adLayoutGenerator.generate(
                activity,
                (ViewGroup) activity.findViewById(android.R.id.content),
                campaign,
                adView,
                adChoiceView,
                BuzzLocker.getInstance().isShowCallToAction());
        } else {
            adLayoutGenerator = new WebAdLayoutGenerator();
            customAdView = adLayoutGenerator.generate(
                activity,
                (ViewGroup) activity.findViewById(android.R.id.content),
                campaign,
                adView,
                adChoiceView,
                BuzzLocker.getInstance().isShowCallToAction());
        }

        // Background (for non-fullscreen)
        if (!creative.getSizeType().equals(Creative.SizeType.FULLSCREEN) && !StringUtils.isEmpty(creative.getBackground())) {
            // Fullscreen creatives get no background. Otherwise the image goes at child index 0,
            // beneath the generated content.
            ImageView backgroundView = new ImageView(activity);
            backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
            ((ViewGroup) customAdView).addView(backgroundView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            screenImageLoader = new ScreenImageLoader(creative.getBackground(), backgroundView, isFirstCampaign);
            screenImageLoader.load();
        }

        return customAdView;
    }

    private BuzzWebView createWebView(Context context) {
        final BuzzWebView webView = BuzzWebView.create(context);
        webViewRef = new WeakReference<>(webView);

        // With no click URL the view is made non-focusable; onClick makes it focusable only for
        // the moment of the replayed click.
        if (StringUtils.isEmpty(creative.getClickUrl())) {
            webView.setFocusable(false);
        }

        // setWebContentsDebuggingEnabled is static and applies to every WebView in the app
        // process; here it is enabled only when logging is on and the API level is 19 or higher.
        if (LogHelper.enable && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            BuzzWebView.setWebContentsDebuggingEnabled(true);
        }

        return webView;
    }

    /**
     * Joins the fields that shape the rendered page into one string; the click URL and landing
     * type are not part of it.
     */
    String getContentKey() {
        return creative.getHtml() + creative.getWidth() + creative.getHeight() + creative.getSizeType() + creative.getBackground();
    }

    @Override
    boolean isCacheable() {
        return true;
    }

    @Override
    void onResume() {
        // The HTML is reloaded on every resume, and loadHtml ignores a missing or collected web
        // view.
        loadHtml(webViewRef.get(), creative.getHtml());
        super.onResume();
    }

    @Override
    void onPause(boolean temporary) {
        // A temporary pause keeps the page, while any other pause passes null to loadOnUpdate.
        if (!temporary) {
            loadHtml(webViewRef.get(), null);
        }
        super.onPause(temporary);
    }

    @Override
    void onDestroy() {
    }

    private void loadHtml(BuzzWebView webView, String htmlData) {
        if (webView == null) {
            return;
        }
        webView.loadOnUpdate(htmlData);
    }

    /**
     * Called when the ad is clicked.
     */
    @Override
    void onClick(Activity activity, BuzzCampaign campaign) {
        String clickUrl = creative.getClickUrl();

        if (!StringUtils.isEmpty(clickUrl)) {
            // The raw click URL is first rewritten by the direct click helper for this campaign.
            clickUrl = BuzzLocker.getInstance().getDirectClickHelper().getClickUrl(clickUrl, campaign);
            String landingType = creative.getLandingType();

            // "overlay" opens the configured landing overlay activity with the URL in the "url"
            // extra, falling back to the browser landing if no activity resolves. Any other
            // landing type, including null, goes straight to the browser landing.
            if ("overlay".equals(landingType)) {
                try {
                    Intent intent = new Intent(activity, BuzzLocker.getInstance().getLandingOverlayActivityClass());
                    intent.putExtra("url", clickUrl);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogHelper.d(tag, "ActivityNotFoundException LandingOverlayActivity");
                    BuzzLocker.getInstance().landing(clickUrl, campaign.getPreferredBrowser());
                }
            } else {
                BuzzLocker.getInstance().landing(clickUrl, campaign.getPreferredBrowser());
            }
        } else {
            // A JS creative is flagged as simulating before startLanding and cleared inside
            // perform, so the flag spans the replayed click.
            if (creative instanceof CreativeJS) {
                ((CreativeJS) creative).setClickSimulating(true);
            }

            // The view is captured now, before perform runs; if it has already been collected,
            // perform only clears the simulating flag.
            final BuzzWebView webView = webViewRef.get();

            BuzzLocker.getInstance().startLanding(new LandingHelper.LandingAction() {
                @Override
                public void perform() {
                    if (webView != null) {
                        // Focus is allowed only around the synthetic click, which restores the
                        // non-focusable state createWebView set for creatives without a click URL.
                        webView.setFocusable(true);
                        Utils.simulateClickEvent(webView);
                        webView.setFocusable(false);
                    }

                    if (creative instanceof CreativeJS) {
                        ((CreativeJS) creative).setClickSimulating(false);
                    }
                }
            });
        }
    }
}
