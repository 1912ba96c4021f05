/*
 * Shows the user's bookmarked articles in a single-column list. Selecting the tab either fetches
 * articles for the stored bookmark id string on a worker thread, or keeps the existing adapter and
 * refreshes its empty state. Fetched results are posted to the UI thread into a lazily created
 * FeedCampaignAdapter, which also triggers further fetches through its endless-scroll callback.
 * While the view is attached, BookmarkEvents from the base class's EventBus registration insert or
 * remove single articles without a reload, and the adapter is destroyed on detach.
 */
package com.zenvitec.buzzscreen.sdk.feed.ui.tab;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.zenvitec.core.util.StringUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ArticlesResponse;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.event.BookmarkEvent;
import com.zenvitec.buzzscreen.sdk.feed.log.BuzzLog;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedContentConfig;
import com.zenvitec.buzzscreen.sdk.feed.network.DefaultHttpResponse;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.ui.FeedCampaignAdapter;
import com.zenvitec.buzzscreen.sdk.feed.ui.FeedErrorView;
import com.zenvitec.buzzscreen.sdk.feed.ui.RecyclerImpressionTracker;
import com.zenvitec.buzzscreen.sdk.feed.ui.element.RecyclerSpaceDecoration;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookmarkView extends FeedBaseTab {

    /**
     * Created on the first showArticles call and null before then; onTabSelected and the event
     * handler treat null as "nothing loaded yet".
     */
    FeedCampaignAdapter campaignAdapter;

    public BookmarkView(@NonNull Context context) {
        super(context);

        toolbar.updateUi(R.drawable.ic_toolbar_bookmark, getResources().getString(R.string.title_bookmarks));
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.addItemDecoration(new RecyclerSpaceDecoration(FeedUtils.dipToPixel(context, 12), false, true));
    }

    @Override
    public void onTabSelected() {
        // A null or empty adapter triggers a new fetch, so an empty bookmark list is queried again
        // on every selection. Otherwise the cached items stay, and only the recycled view pool is
        // cleared before resuming.
        if (campaignAdapter == null || campaignAdapter.isEmpty()) {
            loadBookmarks();
        } else {
            recycler.getRecycledViewPool().clear();
            campaignAdapter.resume();

            updateEmptyState();
        }
    }

    /**
     * Also runs as the endless-scroll callback, so it can run again while an adapter already
     * exists.
     */
    void loadBookmarks() {
        final String bookmarkIds = FeedContentConfig.getBookmarkString();
        // With no stored ids no request is sent. showArticles(null, null) still creates the
        // adapter so that the empty tutorial state appears.
        if (StringUtils.isEmpty(bookmarkIds)) {
            showArticles(null, null);
            return;
        }

        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequest.Builder builder = FeedUtils.getArticlesRequestBuilder(getContext())
                        .addParam("ids", bookmarkIds);
                // Sends back the query key that the adapter stored from the previous response, and
                // only does so once the adapter exists.
                if (campaignAdapter != null && campaignAdapter.getQueryKey() != null) {
                    builder.addParam("query_key", campaignAdapter.getQueryKey());

                }

                HttpRequest.ResponseHandler responseHandler = new HttpRequest.ResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Object parsedResponse, String response) {
                        handleArticles(statusCode, (ArticlesResponse) parsedResponse, response);
                    }

                    public void handleArticles(int statusCode, ArticlesResponse articlesResponse, String response) {
                        showArticles(articlesResponse.getArticles(), articlesResponse.getQueryKey());
                        hideProgress();
                    }

                    @Override
                    public void onFail(int statusCode, DefaultHttpResponse response, Throwable throwable) {
                        // handleNetworkError shows the network error only while the recycler has
                        // no adapter, so a failed later page leaves the items already shown.
                        handleNetworkError();
                        hideProgress();
                    };
                };

                builder.build().get(ArticlesResponse.class, responseHandler);
            }
        }).start();
    }

    private void showArticles(final ArrayList<Campaign> campaigns, final String queryKey) {
        // Posted so that adapter creation and list changes run on the UI thread, whichever thread
        // the response handler runs on.
        post(new Runnable() {
            @Override
            public void run() {
                if (campaignAdapter == null) {
                    campaignAdapter = new FeedCampaignAdapter(true, "feed_bookmark", getFeed());
                    campaignAdapter.setEndlessScrollListener(new FeedCampaignAdapter.EndlessScrollListener() {
                        @Override
                        public void onMoreDataNeeded(int offset) {
                            // The offset is ignored: the same bookmark ids are requested again,
                            // together with the current query key.
                            loadBookmarks();
                        }
                    });
                    recycler.setAdapter(campaignAdapter);
                    campaignAdapter.setRecyclerImpressionTracker(new RecyclerImpressionTracker());
                }

                campaignAdapter.setQueryKey(queryKey);
                // campaigns is null when no ids are stored, and it is still passed to the adapter.
                campaignAdapter.addArticles(campaigns);
                campaignAdapter.getRecyclerImpressionTracker().scheduleImpressionCheck();

                updateEmptyState();
            }
        });
    }

    private void updateEmptyState() {
        // An empty list shows the bookmark tutorial message and pins the toolbar by clearing its
        // scroll flags; content lets the toolbar scroll away.
        if (campaignAdapter.isEmpty()) {
            errorView.dispatchErrorType(FeedErrorView.ErrorType.EMPTY);
            errorView.setMessage(getResources().getString(R.string.tutorial_bookmark_message));
            errorView.setVisibility(View.VISIBLE);
            setToolbarScrollable(false);
        } else {
            hideErrorView();
            setToolbarScrollable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookmarkEvent event) {
        // Events that arrive before the first load are ignored; the next selection fetches from
        // the stored id string.
        if (campaignAdapter != null) {
            BuzzLog.d("BookmarkView", "onEventMainThread() - Bookmark - added " + event.isAdded());
            if (event.isAdded()) {
                // A new bookmark goes to position 0, and the list scrolls up so that it is
                // visible.
                campaignAdapter.addCampaign(0, event.getArticle());
                scrollToTop();
            } else {
                campaignAdapter.removeCampaign(event.getArticle());
            }

            updateEmptyState();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Runs after the base class has unregistered from EventBus, so no bookmark event reaches
        // the destroyed adapter.
        if (campaignAdapter != null)
            campaignAdapter.destroy();
    }
}
