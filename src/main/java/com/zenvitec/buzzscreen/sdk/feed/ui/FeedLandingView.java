package com.zenvitec.buzzscreen.sdk.feed.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvitec.buzzcore.model.creative.CreativeNative;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedContentConfig;
import com.zenvitec.buzzscreen.sdk.feed.utils.CampaignUtil;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedUtils;

/**
 * In-app page of an article, opened over the feed. The user can bookmark, share or report the
 * article from its header.
 */
public class FeedLandingView extends FeedPageView {
    private final FeedWebView webView;
    private final TextView bookmarkAction;
    private Campaign campaign;
    private String url;

    public FeedLandingView(Context context) {
        super(context);
        setId(R.id.bs_layout_feed_landing);

        webView = new FeedWebView(context);
        setContent(webView);

        bookmarkAction = addAction("Bookmark", new OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedContentConfig.setBookmarked(getContext(), campaign, !FeedContentConfig.isBookmarked(campaign));
                updateBookmarkAction();
            }
        });
        addAction("Share", new OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedUtils.showShareDialog(getContext(),
                        TextUtils.isEmpty(campaign.getSourceUrl()) ? url : campaign.getSourceUrl());
            }
        });
        addAction("Report", new OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedContentConfig.reportCampaign(getContext(), campaign);
                getFeed().closeView(FeedLandingView.this);
            }
        });
    }

    /**
     * @param referrer the place the article was opened from, sent as __place__
     */
    public void prepareData(Campaign campaign, String referrer) {
        this.campaign = campaign;
        if (campaign.getCreative() instanceof CreativeNative) {
            setTitle(((CreativeNative) campaign.getCreative()).getTitle());
        }
        url = CampaignUtil.parseClickUrl(campaign, "", referrer, campaign.getCleanMode() > 0);
        webView.loadUrl(url);
        updateBookmarkAction();
    }

    private void updateBookmarkAction() {
        bookmarkAction.setText(FeedContentConfig.isBookmarked(campaign) ? "Bookmarked" : "Bookmark");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        webView.destroy();
    }
}
