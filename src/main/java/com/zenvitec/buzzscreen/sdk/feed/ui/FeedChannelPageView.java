package com.zenvitec.buzzscreen.sdk.feed.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ArticlesResponse;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedChannelConfig;
import com.zenvitec.buzzscreen.sdk.feed.model.object.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.network.DefaultHttpResponse;
import com.zenvitec.buzzscreen.sdk.feed.network.FeedHttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.ui.element.RecyclerSpaceDecoration;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedUtils;

/**
 * Articles of one channel, loaded page by page, with a button to follow the channel.
 */
public class FeedChannelPageView extends FeedPageView {
    private final RecyclerView recycler;
    private final TextView followAction;
    private ContentChannel channel;
    private FeedCampaignAdapter adapter;

    public FeedChannelPageView(Context context) {
        super(context);
        setId(R.id.bs_layout_feed_channel_page);

        recycler = new RecyclerView(context);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.addItemDecoration(new RecyclerSpaceDecoration(FeedUtils.dipToPixel(context, 12), true, true));
        setContent(recycler);

        followAction = addAction("Follow", new OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedChannelConfig.setFollowed(getContext(), channel, !FeedChannelConfig.isFollowed(channel));
                updateFollowAction();
            }
        });
    }

    public void prepareData(ContentChannel channel) {
        this.channel = channel;
        setTitle(channel.getName());
        updateFollowAction();
        loadArticles();
    }

    private void updateFollowAction() {
        followAction.setText(FeedChannelConfig.isFollowed(channel) ? "Following" : "Follow");
    }

    private void loadArticles() {
        HttpRequest.Builder builder = FeedUtils.getArticlesRequestBuilder(getContext())
                .addParam(FeedHttpRequest.KEY_CHANNEL_ID, channel.getId());
        if (adapter != null && adapter.getQueryKey() != null) {
            builder.addParam(FeedHttpRequest.KEY_QUERY_KEY, adapter.getQueryKey());
        }
        builder.build().get(ArticlesResponse.class, new HttpRequest.ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Object parsedResponse, String response) {
                ArticlesResponse articlesResponse = (ArticlesResponse) parsedResponse;
                // Created on the first reply, when setFeed has run.
                if (adapter == null) {
                    adapter = new FeedCampaignAdapter(false, "feed_channel_page", getFeed());
                    adapter.setEndlessScrollListener(new FeedCampaignAdapter.EndlessScrollListener() {
                        @Override
                        public void onMoreDataNeeded(int offset) {
                            loadArticles();
                        }
                    });
                    recycler.setAdapter(adapter);
                    adapter.setRecyclerImpressionTracker(new RecyclerImpressionTracker());
                }
                adapter.setQueryKey(articlesResponse.getQueryKey());
                adapter.addArticles(articlesResponse.getArticles());
                adapter.getRecyclerImpressionTracker().scheduleImpressionCheck();
                if (adapter.isEmpty()) {
                    showError(FeedErrorView.ErrorType.EMPTY);
                }
            }

            @Override
            public void onFail(int statusCode, DefaultHttpResponse response, Throwable throwable) {
                if (adapter == null) {
                    showError(FeedErrorView.ErrorType.NETWORK);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            adapter.destroy();
        }
    }
}
