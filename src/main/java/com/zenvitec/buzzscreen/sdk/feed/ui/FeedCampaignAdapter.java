package com.zenvitec.buzzscreen.sdk.feed.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzcore.model.creative.CreativeNative;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.Feed;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.event.ReportEvent;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedAdManager;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedContentConfig;
import com.zenvitec.buzzscreen.sdk.feed.model.LandingType;
import com.zenvitec.buzzscreen.sdk.feed.utils.CampaignUtil;
import com.zenvitec.buzzscreen.sdk.feed.utils.DateUtils;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedImageLoader;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Article cards of a feed list. A card opens its article by landing type (video player, browser or
 * the feed's landing page), toggles its bookmark, and reports impressions and clicks with the
 * place name. Reaching the last card asks for more until a load brings nothing new. With a feed
 * unit stored, the feed's ad manager is asked at each card whether an ad is due there, and the ad
 * it loads is put in as a card of its own.
 */
public class FeedCampaignAdapter extends RecyclerView.Adapter<FeedCampaignAdapter.ArticleHolder>
        implements RecyclerImpressionTracker.OnImpressionListener {

    public interface EndlessScrollListener {
        void onMoreDataNeeded(int offset);
    }

    private final boolean showChannel;
    private final String placeName;
    private final Feed feed;
    private final List<Campaign> campaigns = new ArrayList<>();
    private final Set<Integer> impressedIds = new HashSet<>();
    private EndlessScrollListener endlessScrollListener;
    private RecyclerImpressionTracker recyclerImpressionTracker;
    private RecyclerView recyclerView;
    private String queryKey;
    private boolean hasMore = true;
    private boolean loadingMore = false;
    // The position after the last ad put in, from which the ad manager counts the next one.
    private int adOffset = 0;

    /**
     * @param showChannel whether cards name the article's channel (lists that mix channels)
     * @param placeName   the __place__ of click and tracker URLs
     */
    public FeedCampaignAdapter(boolean showChannel, String placeName, Feed feed) {
        this.showChannel = showChannel;
        this.placeName = placeName;
        this.feed = feed;
        if (feed.getFeedAdManager() != null) {
            feed.getFeedAdManager().preload();
        }
    }

    public void setEndlessScrollListener(EndlessScrollListener endlessScrollListener) {
        this.endlessScrollListener = endlessScrollListener;
    }

    public void setRecyclerImpressionTracker(RecyclerImpressionTracker recyclerImpressionTracker) {
        this.recyclerImpressionTracker = recyclerImpressionTracker;
        if (recyclerView != null) {
            recyclerImpressionTracker.attach(recyclerView, this);
        }
    }

    public RecyclerImpressionTracker getRecyclerImpressionTracker() {
        return recyclerImpressionTracker;
    }

    public boolean isEmpty() {
        return campaigns.isEmpty();
    }

    /**
     * Redraws the cards (bookmarks may have changed meanwhile) and checks impressions again.
     */
    public void resume() {
        notifyDataSetChanged();
        if (recyclerImpressionTracker != null) {
            recyclerImpressionTracker.scheduleImpressionCheck();
        }
    }

    public String getQueryKey() {
        return queryKey;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    /**
     * Appends the articles not listed yet. A load that adds nothing ends the endless scroll.
     */
    public void addArticles(ArrayList<Campaign> articles) {
        loadingMore = false;
        int start = campaigns.size();
        if (articles != null) {
            for (Campaign campaign : articles) {
                if (indexOf(campaign) < 0) {
                    campaigns.add(campaign);
                }
            }
        }
        hasMore = campaigns.size() > start;
        notifyItemRangeInserted(start, campaigns.size() - start);
    }

    public void addCampaign(int position, Campaign campaign) {
        if (indexOf(campaign) < 0) {
            campaigns.add(position, campaign);
            notifyItemInserted(position);
        }
    }

    public void removeCampaign(Campaign campaign) {
        int index = indexOf(campaign);
        if (index >= 0) {
            campaigns.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void destroy() {
        if (recyclerImpressionTracker != null) {
            recyclerImpressionTracker.detach();
        }
        EventBus.getDefault().unregister(this);
    }

    private int indexOf(Campaign campaign) {
        for (int i = 0; i < campaigns.size(); i++) {
            if (campaigns.get(i).getId() == campaign.getId()) {
                return i;
            }
        }
        return -1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReportEvent event) {
        removeCampaign(event.getArticle());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (recyclerImpressionTracker != null) {
            recyclerImpressionTracker.attach(recyclerView, this);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onImpression(int position) {
        Campaign campaign = position < campaigns.size() ? campaigns.get(position) : null;
        if (campaign != null && impressedIds.add(campaign.getId())) {
            CampaignUtil.requestTrackers(campaign.getImpressionUrls(), null, campaign.getId(), placeName);
        }
    }

    @Override
    public int getItemCount() {
        return campaigns.size();
    }

    @Override
    public ArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticleHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_feed_article_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ArticleHolder holder, int position) {
        final Campaign campaign = campaigns.get(position);
        holder.bind(campaign);
        insertAdIfNeeded(position);

        if (position == campaigns.size() - 1 && hasMore && !loadingMore && endlessScrollListener != null) {
            loadingMore = true;
            endlessScrollListener.onMoreDataNeeded(campaigns.size());
        }
    }

    /**
     * The ad comes later, on the main thread, and goes in at the asked position unless the list
     * already shows it.
     */
    private void insertAdIfNeeded(final int position) {
        FeedAdManager adManager = feed.getFeedAdManager();
        if (adManager == null || !adManager.isAdNeeded(position, adOffset)) {
            return;
        }
        adManager.load(new FeedAdManager.AdLoadListener() {
            @Override
            public void onLoaded(Campaign ad, int loadState) {
                if (indexOf(ad) < 0) {
                    int at = Math.min(position, campaigns.size());
                    addCampaign(at, ad);
                    adOffset = at + 1;
                    if (recyclerImpressionTracker != null) {
                        recyclerImpressionTracker.scheduleImpressionCheck();
                    }
                }
            }
        });
    }

    private void land(View view, Campaign campaign) {
        CampaignUtil.requestTrackers(campaign.getClickBeacons(), null, campaign.getId(), placeName);

        Creative creative = campaign.getCreative();
        LandingType landingType = LandingType.get(creative.getLandingType());
        String url = CampaignUtil.parseClickUrl(campaign, "", placeName, campaign.getCleanMode() > 0);
        if (landingType == LandingType.OVERLAY || landingType == LandingType.YOUTUBE_PLAYER) {
            String videoId = landingType == LandingType.YOUTUBE_PLAYER && creative instanceof CreativeNative
                    ? ((CreativeNative) creative).getVideoId() : null;
            VideoPlayerActivity.start(view.getContext(), url, videoId);
        } else if (landingType == LandingType.IN_APP) {
            feed.showLandingPage(view, campaign, placeName);
        } else {
            FeedUtils.openDefaultBrowser(view.getContext(), url);
        }
    }

    class ArticleHolder extends RecyclerView.ViewHolder {
        final TextView channelView;
        final ImageView imageView;
        final TextView titleView;
        final TextView timeView;
        final TextView bookmarkView;

        ArticleHolder(View itemView) {
            super(itemView);
            channelView = itemView.findViewById(R.id.articleChannel);
            imageView = itemView.findViewById(R.id.articleImage);
            titleView = itemView.findViewById(R.id.articleTitle);
            timeView = itemView.findViewById(R.id.articleTime);
            bookmarkView = itemView.findViewById(R.id.articleBookmark);
        }

        void bind(final Campaign campaign) {
            boolean channelShown = showChannel && campaign.getChannel() != null;
            channelView.setVisibility(channelShown || campaign.isAd() ? View.VISIBLE : View.GONE);
            if (campaign.isAd()) {
                channelView.setText("Ad");
            } else if (channelShown) {
                channelView.setText(campaign.getChannel().getName());
            }

            String title = campaign.getName();
            String imageUrl = "";
            if (campaign.getCreative() instanceof CreativeNative) {
                CreativeNative creative = (CreativeNative) campaign.getCreative();
                title = creative.getTitle();
                imageUrl = creative.getImageUrl();
                if (creative.getWidth() > 0 && creative.getHeight() > 0) {
                    FeedUtils.loadImageWithAspectRatio(itemView.getContext(), creative.getWidth(),
                            creative.getHeight(), imageUrl, imageView);
                } else {
                    FeedImageLoader.getInstance().displayImage(imageUrl, imageView);
                }
            }
            imageView.setVisibility(imageUrl.isEmpty() ? View.GONE : View.VISIBLE);
            titleView.setText(title);
            // created_at is in seconds.
            timeView.setText(campaign.getCreatedAt() > 0
                    ? DateUtils.getTimeIntervalFromNow(campaign.getCreatedAt() * 1000) : "");
            bookmarkView.setText(FeedContentConfig.isBookmarked(campaign) ? "Bookmarked" : "Bookmark");
            // An ad is not an article the server can keep as a bookmark.
            bookmarkView.setVisibility(campaign.isAd() ? View.GONE : View.VISIBLE);

            bookmarkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedContentConfig.setBookmarked(v.getContext(), campaign, !FeedContentConfig.isBookmarked(campaign));
                    bookmarkView.setText(FeedContentConfig.isBookmarked(campaign) ? "Bookmarked" : "Bookmark");
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    land(v, campaign);
                }
            });
        }
    }
}
