package com.zenvitec.buzzscreen.sdk.feed.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.Feed;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedUtils;

/**
 * Page that Feed stacks over its tabs (channel list, channel page, landing page): a header with
 * back, title and actions over the page's content. Back removes the page from the feed.
 */
public class FeedPageView extends LinearLayout {
    private Feed feed;
    private final TextView titleView;
    private final LinearLayout actionsView;
    private final FrameLayout contentView;
    private final FeedErrorView errorView;

    public FeedPageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Keeps touches from reaching the tabs underneath.
        setClickable(true);
        inflate(context, R.layout.view_feed_page, this);
        titleView = findViewById(R.id.pageTitle);
        actionsView = findViewById(R.id.pageActions);
        contentView = findViewById(R.id.pageContent);
        errorView = findViewById(R.id.pageError);
        findViewById(R.id.pageBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feed != null) {
                    feed.closeView(FeedPageView.this);
                }
            }
        });
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    protected void setTitle(String title) {
        titleView.setText(title);
    }

    protected void setContent(View content) {
        contentView.addView(content, 0);
    }

    protected TextView addAction(String text, OnClickListener onClickListener) {
        TextView action = new TextView(getContext());
        int padding = FeedUtils.dipToPixel(getContext(), 12);
        action.setPadding(padding, 0, padding, 0);
        action.setGravity(Gravity.CENTER);
        action.setTextColor(0xFF1E88E5);
        action.setText(text);
        action.setOnClickListener(onClickListener);
        actionsView.addView(action, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return action;
    }

    protected void showError(FeedErrorView.ErrorType errorType) {
        errorView.dispatchErrorType(errorType);
        errorView.setVisibility(VISIBLE);
    }
}
