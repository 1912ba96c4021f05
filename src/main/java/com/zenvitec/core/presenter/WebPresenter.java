/*
 * Displays an HTML or JavaScript creative inside a BuzzWebView created per presenter.
 * checkRenderable reports the ad as loaded, then preloads the creative's tag with a 5000 ms
 * timeout posted on the base handler. The web view listener's availability callbacks cancel that
 * timeout and report fill or no fill. If the timeout fires first, it clears the listener and
 * reports no fill. HTML returned through onContentLoaded is kept and sent as the "html" tracking
 * parameter. Attaching adds the web view to the container's ViewGroup; detaching pauses and
 * removes it, and resume and pause are forwarded to it.
 */
package com.zenvitec.core.presenter;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvitec.buzzcore.model.creative.Creative.SizeType;
import com.zenvitec.core.ads.NativeAds;
import com.zenvitec.core.ads.NativeAds.NativeAdContainer;
import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.model.Adchoice;
import com.zenvitec.core.model.object.Campaign;
import com.zenvitec.core.model.object.Creative;
import com.zenvitec.core.ui.BuzzUiUtils;
import com.zenvitec.core.ui.BuzzWebView;
import com.zenvitec.core.util.StringUtils;

import java.util.Arrays;
import java.util.List;

public class WebPresenter extends BasePresenter<Creative.Web> {

    public static final String TYPE_NAME = "Web";
    static final String LOG_TAG = "[Presenter:Web]";

    /**
     * One per presenter, created in the constructor and destroyed in destroy.
     */
    private BuzzWebView webView;
    /**
     * Null until the web view reports loaded content; putTrackingParams sends whatever is held at
     * that moment.
     */
    private String html;
    /**
     * Timeout task for the current load, removed from the handler as soon as the web view answers.
     */
    private Runnable timeoutRunnable;

    public WebPresenter(Context context, Campaign campaign) {
        super(context, campaign, Creative.Web.class);
        webView = new BuzzWebView(context);
        // The adchoice is built from the creative's URL once, at construction.
        this.adchoice = new Adchoice.AdchoiceBuilder().setUrl(creative.getAdchoiceUrl()).build();
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void destroy() {
        super.destroy();
        webView.destroy();
    }

    @Override
    protected void checkRenderable(final NativeAds.AdEventListener listener) {
        if (Logger.isLoggable()) {
            Logger.debug(LOG_TAG, "checkRenderable:" + creative.getHtmlTag());
        }
        // onAdLoaded comes first in every case; fill or no fill follows.
        listener.onAdLoaded(this);

        try {
            // An empty tag is no fill without touching the web view.
            if (StringUtils.isEmpty(creative.getHtmlTag())) {
                listener.onAdNoFill(this);
                return;
            }

            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // Dropping the listener leaves the web view no listener to call once the
                    // timeout has already reported no fill.
                    webView.setWebViewListener(null);
                    listener.onAdNoFill(WebPresenter.this);
                }
            };

            webView.setWebViewListener(new BuzzWebView.WebViewListener() {
                @Override
                public void onAdAvailable() {
                    if (Logger.isLoggable()) {
                        Logger.debug(LOG_TAG, "onAdAvailable");
                    }
                    // Cancelling the timeout keeps a second, contradictory no-fill report from
                    // following this fill.
                    handler.removeCallbacks(timeoutRunnable);
                    listener.onAdFilled(WebPresenter.this);
                }

                @Override
                public void onAdNotAvailable() {
                    if (Logger.isLoggable()) {
                        Logger.debug(LOG_TAG, "onAdNotAvailable");
                    }
                    handler.removeCallbacks(timeoutRunnable);
                    listener.onAdNoFill(WebPresenter.this);
                }

                @Override
                public void onContentLoaded(String html) {
                    setHtml(html);
                }

                @Override
                public String getUserAgent() {
                    return urlResolver.getLabel();
                }

                @Override
                public boolean shouldOverrideUrl(String url) {
                    // A non-empty URL is opened externally and reported as handled; if opening
                    // throws, false lets the web view load it itself. An empty URL falls back to
                    // the creative's click URL.
                    if (!StringUtils.isEmpty(url)) {
                        try {
                            BuzzUiUtils.openUrl(context, url);
                            return true;
                        } catch (Exception e) {
                            Logger.logException(e);
                            return false;
                        }
                    }
                    if (openLanding()) {
                        return true;
                    }
                    return false;
                }
            });
            // Posted before preload, so a callback that preload delivers synchronously can still
            // remove it.
            handler.postDelayed(timeoutRunnable, 5000);
            // The second argument is true only when the creative's integration type is JS.
            webView.preload(creative.getHtmlTag(), creative.getType().equals(Creative.IntegrationType.JS));
        } catch (Exception e) {
            // Any failure while setting up removes a pending timeout and reports no fill.
            handler.removeCallbacks(timeoutRunnable);
            listener.onAdNoFill(WebPresenter.this);
        }
    }

    @Override
    public void putTrackingParams() {
        campaign.put("html", html);
    }

    @Override
    protected List<String> getKeywords() {
        // Web creatives contribute no keywords, so this is an empty list.
        return Arrays.asList();
    }

    @Override
    public void attachContext(Context context) {
        // Does nothing when the creative has no adchoice URL.
        if (!StringUtils.isEmpty(creative.getAdchoiceUrl())) {
            BuzzUiUtils.openUrl(context, creative.getAdchoiceUrl());
        }
    }

    @Override
    public void onPostImpression() {
        super.onPostImpression();
        if (Logger.isLoggable()) {
            Logger.debug(LOG_TAG, "WebItem onPostImpression");
        }
    }

    private boolean openLanding() {
        // The click URL is formatted by the URL resolver for this presenter; an empty result means
        // no landing is opened and false is returned.
        String cuid = urlResolver.formatLabel(creative.getClickUrl(), this);
        if (!StringUtils.isEmpty(cuid)) {
            BuzzUiUtils.startActivitySafely(context, creative.getLandingType().buildIntent(cuid));
            return true;
        }
        return false;
    }

    @Override
    public void onAttached(NativeAdContainer container) {
        super.onAttached(container);
        // The base attach runs first, then the web view becomes a child of the container's
        // ViewGroup.
        container.getViewGroup().addView(webView);
    }

    @Override
    public void onDetached() {
        super.onDetached();
        // The web view is paused while detached; onResume resumes it.
        onPause();
        // Only removed when it has a parent, which is assumed to be a ViewGroup.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    public void setHtml(String html) {
        this.html = html;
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

    public String getHtmlTag() {
        return creative.getHtmlTag();
    }

    @Override
    protected String getPresenterName() {
        return "Web";
    }

}
