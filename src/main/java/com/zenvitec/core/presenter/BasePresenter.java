package com.zenvitec.core.presenter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zenvitec.core.SdkConfig;
import com.zenvitec.core.ads.NativeAds;
import com.zenvitec.core.ads.NativeAds.AdEventListener;
import com.zenvitec.core.ads.NativeAds.AdInfoProvider;
import com.zenvitec.core.ads.NativeAds.NativeAdContainer;
import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.model.Adchoice;
import com.zenvitec.buzzscreen.sdk.feed.model.LandingType;
import com.zenvitec.core.model.object.BuzzAd;
import com.zenvitec.core.model.object.BuzzContent;
import com.zenvitec.core.model.object.Campaign;
import com.zenvitec.core.model.object.Creative;
import com.zenvitec.buzzscreen.sdk.feed.model.object.PlaceType;
import com.zenvitec.core.ui.BuzzUiUtils;
import com.zenvitec.core.util.DeviceUtils;
import com.zenvitec.core.util.HashUtils;
import com.zenvitec.core.util.RequestQueueFactory;
import com.zenvitec.core.util.StringUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BasePresenter class is the base implementation of {@link NativeAds.NativeAdController} interface.
 *
 * <p>This will be a base class for creative classes such as native creative, image creative, and sdk creative
 * and give APIs to handle campaign state and logs</p>
 *
 * <p>To check a presenter is renderable or not, the presenter must use eventlistener which
 * {@link #checkRenderable(NativeAds.AdEventListener)} provides. </p>
 *
 * @param <T> the creative type
 */
public abstract class BasePresenter<T extends Creative> implements NativeAds.NativeAdController {

    /**
     * Absolute deadline in epoch milliseconds, fixed at construction. Only BuzzAd campaigns get a
     * time limit; all others expire only by reaching DESTROYED.
     */
    protected final long expiresAt;

    /**
     * Receives impression and click callbacks.
     */
    public interface Listener {
        void onImpression(BasePresenter presenter);

        void onClick(BasePresenter presenter);
    }

    public enum State {
        INIT,
        FILL,
        NO_FILL,
        DESTROYED
    }

    private String tag;
    protected Context context;
    protected T creative;
    protected Campaign campaign;

    /**
     * Goes from INIT to FILL or NO_FILL after the renderable check; NO_FILL is followed at once by
     * DESTROYED.
     */
    State state = State.INIT;
    /**
     * Set when the first fill or no-fill result arrives, so later results from checkRenderable are
     * dropped.
     */
    private boolean responded = false;
    private boolean ready = false;
    protected Adchoice adchoice;
    protected AdInfoProvider urlResolver = AdInfoProvider.EMPTY;
    protected NativeAdContainer attachedView;
    private Listener listener;
    protected Handler handler;
    private VisibilityTracker ticker;

    long lastClickTime = 0;
    boolean impressionTracked;
    boolean clickTracked;
    boolean viewReady = false;
    boolean rendered = false;

    /**
     * Shared by all presenters and created lazily by the first constructor call.
     */
    private static RequestQueue reqQueue;

    /**
     * Synchronized so presenters built on different threads cannot create two queues. The
     * application context keeps the queue from holding an Activity.
     */
    private static synchronized void initRequestQueue(Context context) {
        if (reqQueue == null) {
            reqQueue = RequestQueueFactory.createRequestQueue(context.getApplicationContext());
        }
    }

    public BasePresenter(Context context, Campaign campaign, Class<T> tClass) {
        this.context = context;
        this.campaign = campaign;
        this.creative = tClass.cast(campaign.getCreative());

        initRequestQueue(context);

        // Main-looper handler, because the visibility tracker reads view geometry, which has to
        // happen on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        if (isBuzzAd()) {
            // The TTL is in seconds; for example, a TTL of 3600 puts the deadline 3,600,000 ms
            // after construction.
            expiresAt = System.currentTimeMillis() + campaign.getTtl() * 1000;
        } else {
            expiresAt = Long.MAX_VALUE;
        }
    }

    private String getLogTag() {
        return "[PRESENTER:" + getPresenterName() + "]";
    }

    /**
     * Presenter must attach the context to handle {@link Adchoice}.
     *
     * @param context the context used for the adchoice
     */
    @Override
    public abstract void attachContext(Context context);

    /**
     * Checks a creative is available
     *
     * @param eventListener receives the result of the check
     */
    protected abstract void checkRenderable(final AdEventListener eventListener);

    /**
     * Returns the name of a presenter
     *
     * @return name of a presenter
     */
    protected abstract String getPresenterName();

    /**
     * Puts various informations in the campaign class for tracking logs.
     */
    protected abstract void putTrackingParams();
    @NonNull
    protected abstract List<String> getKeywords();

    /**
     * Sets a listener which receives evnets
     *
     * @param listener the listener
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Campaign getCampaign() {
        return campaign;
    }

    /**
     * Sets the container whose views are tracked. A null container detaches the current one.
     */
    @Override
    public final void setContainer(NativeAdContainer container) {
        // Detaching is allowed in any state, but attaching only after a fill; any other state
        // throws.
        if (container == null) {
            onDetached();
        } else if (state == State.FILL) {
            onAttached(container);
        } else {
            throw new IllegalStateException("Attach View Failed because of wrong campaign state. Expected FILL, but " + state.name());
        }
    }

    /**
     * Checks whether the creative is renderable and reports the result to the given {@link NativeAds.AdEventListener}.
     */
    @Override
    public final void setEventListener(final AdEventListener listener) {
        // Only one check per presenter: once filled, no-filled or destroyed, the state is no
        // longer INIT.
        if (this.state != State.INIT) {
            throw new IllegalStateException("Request Failed because of wrong campaign state. Expected INIT, but " + state.name());
        }
        this.responded = false;
        checkRenderable(new AdEventListener() {
            @Override
            public void onAdLoaded(@NonNull BasePresenter presenter) {
                // onAdLoaded is forwarded any number of times until the first fill or no-fill
                // result.
                if (responded) {
                    return;
                }
                listener.onAdLoaded(presenter);
            }

            @Override
            public void onAdFilled(@NonNull BasePresenter presenter) {
                if (responded) {
                    return;
                }
                responded = true;
                // Tracking params are put on the campaign before FILL is set and the listener is
                // told.
                presenter.putTrackingParams();
                BasePresenter.this.onFilled(listener);
            }

            @Override
            public void onAdNoFill(@NonNull BasePresenter presenter) {
                if (responded) {
                    return;
                }
                responded = true;
                BasePresenter.this.onNoFill(listener);
            }
        });
    }

    /**
     * Returns a landing type of the creative
     *
     * @return the landing type
     */
    @Override
    public LandingType getLandingType() {
        return creative.getLandingType();
    }

    /**
     * Returns an adchoice of the creative
     *
     * @return {@link Adchoice}
     */
    @Override
    @NonNull
    public Adchoice getAdchoice() {
        return adchoice;
    }

    /**
     * Checks the creative matches the filtering keywords
     *
     * @param filters the filtering keywords
     * @return true if any keyword of the creative contains a filter
     */
    public boolean matchesKeywords(Collection<String> filters) {
        // Null or empty filters match nothing. Matching is a case-insensitive substring test, so
        // the filter "game" matches the keyword "Mobile Games".
        if (filters == null || filters.size() == 0) {
            return false;
        }

        for (String value : getKeywords()) {
            // Null or empty keywords are skipped.
            if (StringUtils.isEmpty(value)) {
                continue;
            }
            String target = value.toLowerCase();
            for (String filter : filters) {
                if (target.contains(filter.toLowerCase())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Attaches the given container to this presenter and starts the visibility tracking.
     *
     * @param container the container to attach
     */
    @CallSuper
    protected void onAttached(NativeAdContainer container) {
        if (Logger.isLoggable()) {
            Logger.debug(getLogTag(), "onAttached:" + toString());
        }

        this.attachedView = container;
        // The tracker reads its delay from urlResolver at this point, so setInfoProvider has to
        // come before setContainer to affect it.
        startTracker();
    }

    /**
     * Detaches the current container from this presenter.
     */
    @CallSuper
    protected void onDetached() {
        if (Logger.isLoggable()) {
            Logger.debug(getLogTag(), "onDetached:" + toString());
        }
        // Repeated calls, or calls with no container, do nothing beyond logging.
        if (attachedView != null) {
            attachedView = null;
            stopTracker();
        }
    }

    /**
     * Sets destroyed state to this presenter.
     */
    @Override
    @CallSuper
    public void destroy() {
        if (Logger.isLoggable()) {
            Logger.debug(getLogTag(), "destroy:" + toString());
        }
        // The state is set first. destroy also runs onDetached, so any subclass detach logic runs
        // here too.
        setState(State.DESTROYED);
        onDetached();
    }

    /**
     * This method must be called to handle pause event from host app.
     */
    @Override
    @CallSuper
    public void onPause() {
        if (Logger.isLoggable()) {
            Logger.debug(getLogTag(), "handlePause:" + toString());
        }
    }

    /**
     * This method must be called to handle resume event from host app.
     */
    @Override
    @CallSuper
    public void onResume() {
        if (Logger.isLoggable()) {
            Logger.debug(getLogTag(), "handleResume:" + toString());
        }
    }

    @CallSuper
    protected void onImpressionCheckStart() {
        Logger.debug(getLogTag(), "onImpressionCheckerStarted");
    }

    @CallSuper
    protected void onPostImpression() {
        Logger.debug(getLogTag(), "onPostImpression");
        // Trackers and the listener fire at most once per presenter unless
        // setImpressionTracked(false) is called.
        if (!isImpressionTracked()) {
            requestTrackers(campaign.getImpressionTrackers());
            if (listener != null) {
                listener.onImpression(this);
            }
            setImpressionTracked(true);
        }
    }

    @CallSuper
    protected void onPostClick(Context context) {
        Logger.debug(getLogTag(), "onPostClick");
        // A click later than 1000 ms after lastClickTime clears the flag, so it is tracked again.
        if (lastClickTime + 1000 < System.currentTimeMillis()) {
            setClickTracked(false);
        }
        if (!isClickTracked()) {
            requestTrackers(campaign.getClickTrackers());
            if (listener != null) {
                listener.onClick(this);
            }
            setClickTracked(true);
            lastClickTime = System.currentTimeMillis();
        }
    }

    /**
     * Sets a {@link AdInfoProvider} which gives infomation for impression or click tracking.
     *
     * @param provider the provider, or null for the empty one
     */
    @Override
    public final void setInfoProvider(AdInfoProvider provider) {
        // Null is replaced with EMPTY, so urlResolver is never null.
        this.urlResolver = provider == null ? AdInfoProvider.EMPTY : provider;
    }

    private void requestTrackers(List<String> urls) {
        if (Logger.isLoggable()) {
            Logger.debug(getLogTag(), "requestTrackers - " + urls);
        }
        if (urls == null || urls.size() == 0) {
            return;
        }

        for (final String url : urls) {
            // Each URL is passed through urlResolver.formatLabel before it is sent.
            String formatUrl = urlResolver.formatLabel(url, this);
            // The error listener is null, so failed tracker requests are ignored.
            StringRequest req = new StringRequest(formatUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }

                public void handleResponse(String response) {
                }
            }, null) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = super.getHeaders();
                    // Volley's default getHeaders returns an immutable empty map, which would
                    // throw on put.
                    if (headers == null || headers.equals(Collections.emptyMap())) {
                        headers = new HashMap<String, String>();
                    }
                    // The token is the SHA-1 of the campaign id as a decimal string. A non-empty
                    // label replaces the User-Agent header.
                    headers.put("X-Campaign-Token", HashUtils.sha1(String.valueOf(campaign.getId())));
                    if (!StringUtils.isEmpty(urlResolver.getLabel())) {
                        headers.put("User-Agent", urlResolver.getLabel());
                    }
                    return headers;
                }
            };

            // Requests are queued and sent asynchronously; this method does not wait for them.
            reqQueue.add(req);
        }
    }

    @Override
    public boolean isExpired() {
        // A destroyed presenter counts as expired even if its deadline has not passed.
        return expiresAt <= System.currentTimeMillis() || state == State.DESTROYED;
    }

    public long getRemainingSeconds() {
        if (isExpired()) {
            return 0;
        } else {
            return Math.max(0, (expiresAt - System.currentTimeMillis()) / 1000);
        }
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public boolean isOffline() {
        return campaign.isOfflineCampaign();
    }

    public boolean isDisplayable() {
        // Requires more than 5 seconds left, so 6 seconds passes and 5 does not. Offline campaigns
        // are never displayable.
        return getRemainingSeconds() > 5 && !isOffline();
    }

    public PlaceType getPlaceType() {
        if (campaign instanceof BuzzAd) {
            return ((BuzzAd) campaign).getPlaceType();
        }
        // Campaigns other than BuzzAd report UNKNOWN.
        return PlaceType.UNKNOWN;
    }


    public boolean isBuzzAd() {
        return campaign instanceof BuzzAd;
    }

    public boolean isBuzzContent() {
        return campaign instanceof BuzzContent;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCampaignId() {
        return campaign.getId();
    }

    public boolean isFilterable() {
        return campaign.getCreative().isFilterable();
    }

    public Creative.IntegrationType getIntegrationType() {
        return creative.getType();
    }

    private boolean isClickTracked() {
        return clickTracked;
    }

    public void setClickTracked(boolean b) {
        this.clickTracked = b;
    }

    private boolean isImpressionTracked() {
        return impressionTracked;
    }

    public void setImpressionTracked(boolean b) {
        this.impressionTracked = b;
    }

    @Override
    public void unload() {
        onDetached();
    }

    @Override
    public String toString() {
        return campaign.toString() + ',' + campaign.getCreative().toString();
    }

    private void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }


    private void startTracker() {
        onImpressionCheckStart();
        // onImpressionCheckStart runs before the first visibility check is posted.
        ticker = new VisibilityTracker(urlResolver.getTimestamp());
        ticker.start();
    }

    private void stopTracker() {
        if (ticker != null) {
            ticker.stop();
            ticker = null;
        }
    }

    private void markRendered() {
        rendered = true;
        checkImpression();
    }

    void markViewReady() {
        this.viewReady = true;
        checkImpression();
    }

    // Posts the impression once rendered; in test mode the view must also be marked ready.
    private void checkImpression() {
        // && binds tighter than ||, so this returns when not rendered, or when in test mode and
        // the view is not ready yet.
        if (!rendered || SdkConfig.isTestMode() && !viewReady) {
            return;
        }
        onPostImpression();
    }

    private void onFilled(AdEventListener listener) {
        setState(State.FILL);
        listener.onAdFilled(this);
    }

    private void onNoFill(AdEventListener listener) {
        // Fail trackers are queued before the state changes and before the listener is told.
        // destroy then moves NO_FILL to DESTROYED, so NO_FILL is visible only during the listener
        // call.
        requestTrackers(campaign.getFailTrackers());

        this.setState(State.NO_FILL);
        listener.onAdNoFill(this);
        this.destroy();
    }



    /**
     * VisibilityTracker helps to check the ad is visible,
     * It is started in {@link #onAttached(NativeAdContainer)} and stopped when the container is detached.
     */
    class VisibilityTracker implements Runnable {
        /**
         * Always at least 100 ms, so the first visible check always schedules a second one.
         */
        long delayMs;
        boolean posted = false;

        VisibilityTracker(long delayMillis) {
            delayMs = Math.max(100, delayMillis);
        }

        /**
         * Starts this tracker for checking visibility
         */
        public void start() {
            // A zero delay still runs the first check on a later main-loop pass, not inside
            // start().
            handler.postDelayed(this, 0);
        }

        /**
         * Ends this tracker
         */
        public void stop() {
            handler.removeCallbacks(this);
        }


        @Override
        public void run() {
            // Polling ends for good when detached, when the context is finishing, or once the
            // impression is tracked.
            if (attachedView == null || BuzzUiUtils.isDestroyedOrFinishing(context) || isImpressionTracked()) {
                return;
            }

            if ((DeviceUtils.isScreenOn() && isViewableIn(50, attachedView.getTrackableViews()))) {
                // The first visible check only schedules a re-check delayMs later, without the 100
                // ms poll. posted is never reset, so every visible check after that marks the ad
                // rendered.
                if (!posted && delayMs > 0) {
                    posted = true;
                    handler.postDelayed(ticker, delayMs);
                    return;
                }
                markRendered();
            }

            if (!isImpressionTracked()) {
                // Re-polls every 100 ms, including after markRendered while test mode still waits
                // for the view to be ready.
                handler.postDelayed(ticker, 100);
            }
        }

        boolean isViewableIn(int percent, Collection<View> views) {
            if (DeviceUtils.isScreenOn() && views != null) {
                for (View v : views) {
                    if (isViewableEnough(v, percent)) {
                        return true;
                    }
                }
            }
            return false;
        }

        boolean isViewableEnough(View layout, int requiredPercent) {
            // Hidden views and views with no on-screen part never count.
            if (layout == null || !layout.isShown()) {
                return false;
            }

            Rect viewRect = new Rect();
            if (!layout.getGlobalVisibleRect(viewRect)) {
                return false;
            }

            // The products are computed as long so large views cannot overflow int. For example, a
            // view 1080x1920 with 1080x960 visible gives 103,680,000 >= 103,680,000, so exactly
            // 50% passes.
            long vis = (long) viewRect.height() * viewRect.width();
            long h = (long) layout.getHeight() * layout.getWidth();
            // A view with zero area never counts.
            if (h > 0 && vis * 100 >= h * requiredPercent) {
                return true;
            }

            return false;
        }
    }
}
