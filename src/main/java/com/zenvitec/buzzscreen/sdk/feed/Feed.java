/*
 * Runs a feed screen. It builds a themed FeedView, attaches itself to it, and then stacks overlay
 * views on top of that view as the user moves around: channel lists, channel pages and landing
 * pages. Back handling unwinds that stack one overlay at a time, then scrolls the feed to the top,
 * and only after that closes the feed through the registered listener. The showing flag is the
 * state that openFeed, closeFeed and onBackPressed share. An ad manager is created only when a
 * feed unit id is stored in preferences.
 */
package com.zenvitec.buzzscreen.sdk.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.FeedSession;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedAdManager;
import com.zenvitec.buzzscreen.sdk.feed.model.object.ContentCategory;
import com.zenvitec.buzzscreen.sdk.feed.model.object.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.network.FeedHttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.ui.FeedChannelPageView;
import com.zenvitec.buzzscreen.sdk.feed.ui.FeedLandingView;
import com.zenvitec.buzzscreen.sdk.feed.ui.FeedView;
import com.zenvitec.buzzscreen.sdk.feed.ui.list.FeedCategoriesListView;
import com.zenvitec.buzzscreen.sdk.feed.ui.list.FeedChannelsListView;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedImageLoader;

public class Feed {
    private static final String TAG = "Feed";

    public interface FeedEventListener {
        void onClose();
    }

    private final FeedView feedView;
    private final FeedSession feedSession;
    private final PreferenceStore preferenceStore;
    private FeedAdManager adManager;
    private FeedEventListener feedEventListener;
    private boolean showing = false;

    public Feed(Context context, PreferenceStore preferenceStore, FeedSession feedSession) {
        FeedImageLoader.init(context.getApplicationContext());
        this.preferenceStore = preferenceStore;
        // The light AppCompat theme is wrapped around the caller's context, so the feed's widgets
        // resolve that theme whatever theme the host uses.
        this.feedView = new FeedView(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light));
        this.feedView.setFeed(this);
        this.feedSession = feedSession;
        FeedHttpRequest.getNewSessionKey(context);

        // Must run after feedView is assigned, because enableAdOption takes the ad manager's
        // context from feedView.
        enableAdOption();
    }

    public Feed(Context context, FeedSession feedSession) {
        // Takes the preference store from the SDK singleton.
        this(context, BuzzScreen.getInstance().getPreferenceStore(), feedSession);
    }

    public FeedView getFeedView() {
        return feedView;
    }

    public FeedSession getFeedSession() {
        return feedSession;
    }

    /**
     * If "feed_unit_id" is empty, adManager is not touched, so it may be null and getFeedAdManager
     * callers must handle that. Each call with a non-empty id replaces the manager with a new
     * instance.
     */
    public void enableAdOption() {
        String unitId = preferenceStore.getString("feed_unit_id", "");
        if (!TextUtils.isEmpty(unitId)) {
            adManager = new FeedAdManager(feedView.getContext(), preferenceStore);
        }
    }

    public FeedAdManager getFeedAdManager() {
        return adManager;
    }

    public void setFeedEventListener(FeedEventListener feedEventListener) {
        this.feedEventListener = feedEventListener;
    }

    /**
     * Removes at most one overlay per call and returns true if it removed one. Views are checked
     * in a fixed order by type, not by when they were added: landing page, channel page,
     * categories list, then channels list. For example, with both a channels list and a channel
     * page present, the channel page goes first.
     */
    public boolean removeExtraViews() {
        FeedLandingView landingView = feedView.findViewById(R.id.bs_layout_feed_landing);
        if (landingView != null) {
            // The slide-out animation is started just before the view is detached.
            landingView.startAnimation(AnimationUtils.loadAnimation(feedView.getContext(),
                    R.anim.slide_to_right));
            feedView.removeView(landingView);
            return true;
        }

        FeedChannelPageView channelPageView = feedView.findViewById(R.id.bs_layout_feed_channel_page);
        if (channelPageView != null) {
            feedView.removeView(channelPageView);
            return true;
        }

        FeedCategoriesListView categoriesListView =
                feedView.findViewById(R.id.bs_layout_feed_categories);
        if (categoriesListView != null) {
            feedView.removeView(categoriesListView);
            return true;
        }

        FeedChannelsListView channelsListView =
                feedView.findViewById(R.id.bs_layout_feed_channels);
        if (channelsListView != null) {
            feedView.removeView(channelsListView);
            return true;
        }

        return false;
    }

    /**
     * Each step ends the chain: drop one overlay, else scroll the feed to the top, else close the
     * feed if it is showing. It returns false only when none of these happened, which leaves the
     * press to the host.
     */
    public boolean onBackPressed() {
        if (removeExtraViews()) {
            return true;
        }

        if (feedView.scrollTopIfNeeded()) {
            return true;
        }

        if (showing) {
            closeFeed();
            // Logged only on this back-button path; a direct closeFeed call logs nothing.
            Analytics.trackEvent(Analytics.Type.FEED_BACK, "back_button");
            return true;
        }

        return false;
    }

    public void resetView() {
        while (removeExtraViews()) ;
        feedView.scrollTopIfNeeded();
    }

    public void closeFeed() {
        // Cleared before the listener runs, so a listener that calls isShowing sees false.
        showing = false;

        if (feedEventListener != null) {
            feedEventListener.onClose();
        }
    }

    public void openFeed() {
        showing = true;

        feedView.onFeedSelected();
        Analytics.trackEvent(Analytics.Type.LOCKSCREEN, "open_feed");
    }

    public boolean isShowing() {
        return showing;
    }

    public void closeView(View view) {
        // Removes any child it is given, not only the overlay kinds that removeExtraViews knows
        // about.
        feedView.removeView(view);
    }

    public void showChannels(View view, ContentCategory category) {
        // Built with the clicked view's context and added above the feed. It stays there until
        // back handling or resetView removes it.
        FeedChannelsListView channelsListView = new FeedChannelsListView(view.getContext());
        channelsListView.prepareData(category);
        channelsListView.setFeed(this);
        feedView.addView(channelsListView);
    }

    public void showChannelPage(View view, ContentChannel channel) {
        FeedChannelPageView feedChannelPageView = new FeedChannelPageView(view.getContext());
        feedChannelPageView.prepareData(channel);
        feedChannelPageView.setFeed(this);
        feedView.addView(feedChannelPageView);
    }

    public void showLandingPage(View view, Campaign clickedCampaign, String referrer) {
        FeedLandingView feedLandingView = new FeedLandingView(view.getContext());
        feedLandingView.prepareData(clickedCampaign, referrer);
        feedLandingView.setFeed(this);
        // The slide-in animation here pairs with the slide-out animation in removeExtraViews.
        feedLandingView.startAnimation(AnimationUtils.loadAnimation(view.getContext(),
                R.anim.slide_from_right));
        feedView.addView(feedLandingView);
    }
}
