/*
 * Merges an ad adapter and an article adapter into one ordered feed by building a list of (item
 * type, index into the source adapter) pairs, one pair per feed position. The constructor
 * registers one data observer on both adapters and builds the list once. After that, every full
 * onChanged notification from either adapter rebuilds the list from the current item counts.
 * getType, getPosition and getCount answer FeedObjectsAdapter straight from that list.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.support.annotation.VisibleForTesting;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

// Algorithm
// baseItems = header, leadingArticleCount * articles, (1 * ad, articlesPerAd * articles), then remaining ads, then remaining articles
// rebuild whenever ad or article datasets change
public class DefaultBlender implements FeedObjectsAdapter.FeedItemSource {
    private final RecyclerView.Adapter adAdapter;
    private final RecyclerView.Adapter articlesAdapter;
    /**
     * Feed position i maps to entry i; with a header, every other entry is shifted down by one.
     */
    private final List<Pair<FeedObjectsAdapter.FeedItemType, Integer>> blendedItems;
    private final int leadingArticleCount;
    private final int articlesPerAd;
    private final boolean hasHeader;

    public DefaultBlender(RecyclerView.Adapter adAdapter, RecyclerView.Adapter articlesAdapter,
                          int leadingArticleCount, int articlesPerAd, boolean hasHeader) {
        this.adAdapter = adAdapter;
        this.articlesAdapter = articlesAdapter;
        this.leadingArticleCount = leadingArticleCount;
        this.articlesPerAd = articlesPerAd;
        this.blendedItems = new ArrayList<>();
        this.hasHeader = hasHeader;

        // Only onChanged is overridden; range notifications fall to AdapterDataObserver's empty
        // defaults and leave the list as it was.
        RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rebuild();
            }
        };
        adAdapter.registerAdapterDataObserver(dataObserver);
        articlesAdapter.registerAdapterDataObserver(dataObserver);

        rebuild();
    }

    @Override
    public FeedObjectsAdapter.FeedItemType getType(int position) {
        // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException from the list.
        return blendedItems.get(position).first;
    }

    @Override
    public int getPosition(int position) {
        return blendedItems.get(position).second;
    }

    @Override
    public int getCount() {
        return blendedItems.size();
    }

    @VisibleForTesting
    void rebuild() {
        int adCount = adAdapter.getItemCount();
        int articleCount = articlesAdapter.getItemCount();

        blendedItems.clear();

        if (hasHeader) {
            // The header entry's index is always 0.
            blendedItems.add(new Pair<>(FeedObjectsAdapter.FeedItemType.TYPE_HEADER, 0));
        }

        int articlePosition = 0;
        for (int i = 0; i < leadingArticleCount && articlePosition < articleCount; i++) {
            blendedItems.add(new Pair<>(FeedObjectsAdapter.FeedItemType.TYPE_ARTICLE, articlePosition));
            articlePosition++;
        }

        int adPosition = 0;
        // Ads are interleaved only while articles remain. If no articles are left after the
        // leading run, every ad goes after them; with no articles at all, the feed is the header
        // followed by all ads.
        while (adPosition < adCount && articlePosition < articleCount) {
            blendedItems.add(new Pair<>(FeedObjectsAdapter.FeedItemType.TYPE_AD, adPosition));
            adPosition++;

            for (int i = 0; i < articlesPerAd && articlePosition < articleCount; i++) {
                blendedItems.add(new Pair<>(FeedObjectsAdapter.FeedItemType.TYPE_ARTICLE, articlePosition));
                articlePosition++;
            }
        }

        while (adPosition < adCount) {
            blendedItems.add(new Pair<>(FeedObjectsAdapter.FeedItemType.TYPE_AD, adPosition));
            adPosition++;
        }

        // article if there are remaining articles
        while (articlePosition < articleCount) {
            blendedItems.add(new Pair<>(FeedObjectsAdapter.FeedItemType.TYPE_ARTICLE, articlePosition));
            articlePosition++;
        }
    }
}
