/*
 * Combines a header view adapter, an ads adapter and an articles adapter into one RecyclerView
 * adapter. A FeedItemSource maps each list position to an item type and an index inside the
 * matching child adapter, and gives the total count. View creation and binding are delegated to
 * the child chosen by type. Full data changes in either child adapter are forwarded as
 * notifyDataSetChanged on this adapter, and the header row is rebound whenever the total reward is
 * set.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;

public class FeedObjectsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The int values double as RecyclerView view types, so they must stay distinct.
     */
    enum FeedItemType {
        TYPE_HEADER(0),
        TYPE_AD(1),
        TYPE_ARTICLE(2);

        private final int value;

        private FeedItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Maps a flat list position to the item type found there and to the position within that
     * type's own adapter.
     */
    interface FeedItemSource {
        FeedItemType getType(int position);

        int getPosition(int position);

        int getCount();
    }

    private final FeedItemSource itemSource;
    private final FeedHeaderViewAdapter headerViewAdapter;
    private final RecyclerView.Adapter adsAdapter;
    private final RecyclerView.Adapter articlesAdapter;

    private int totalReward = 0;

    /**
     * Shared by both child adapters, so a reset of either one refreshes the whole combined list.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            FeedObjectsAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            throw new RuntimeException("Not implemented.");
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            throw new RuntimeException("Not implemented.");
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            throw new RuntimeException("Not implemented.");
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            throw new RuntimeException("Not implemented.");
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            throw new RuntimeException("Not implemented.");
        }
    };

    public FeedObjectsAdapter(FeedHeaderViewAdapter headerViewAdapter,
            RecyclerView.Adapter adsAdapter,
            RecyclerView.Adapter articlesAdapter,
            FeedItemSource itemSource) {

        this.headerViewAdapter = headerViewAdapter;
        this.adsAdapter = adsAdapter;
        this.articlesAdapter = articlesAdapter;
        this.itemSource = itemSource;

        adsAdapter.registerAdapterDataObserver(dataObserver);
        articlesAdapter.registerAdapterDataObserver(dataObserver);
    }

    public FeedObjectsAdapter(FeedHeaderViewAdapter headerViewAdapter,
            RecyclerView.Adapter adsAdapter,
            RecyclerView.Adapter articlesAdapter) {
        this(headerViewAdapter, adsAdapter, articlesAdapter,
                new DefaultBlender(adsAdapter, articlesAdapter,
                        0, 1, headerViewAdapter != null));
    }

    @Override
    public int getItemViewType(int position) {
        return itemSource.getType(position).getValue();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header rows get a plain anonymous ViewHolder wrapping the header adapter's view, because
        // the header adapter deals in views rather than holders.
        if (viewType == FeedItemType.TYPE_HEADER.getValue()) {
            View view = headerViewAdapter.onCreateView(parent.getContext(), parent);
            return new RecyclerView.ViewHolder(view) {
            };
        } else if (viewType == FeedItemType.TYPE_AD.getValue()) {
            // The view type is passed on unchanged, so the ads adapter sees 1 as its view type.
            return adsAdapter.onCreateViewHolder(parent, viewType);
        }
        // Every type that is neither header nor ad, including 2, goes to the articles adapter.
        return articlesAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FeedItemType itemType = itemSource.getType(position);
        // Translated so each child adapter is bound with its own index rather than the combined
        // list position.
        int index = itemSource.getPosition(position);

        if (itemType == FeedItemType.TYPE_HEADER) {
            // The header is bound with the last total reward set, which is 0 until setTotalReward
            // is called.
            headerViewAdapter.onBindView(holder.itemView, totalReward);
        } else if (itemType == FeedItemType.TYPE_AD) {
            adsAdapter.onBindViewHolder(holder, index);
        } else if (itemType == FeedItemType.TYPE_ARTICLE) {
            articlesAdapter.onBindViewHolder(holder, index);
        }
    }

    @Override
    public int getItemCount() {
        return itemSource.getCount();
    }

    public void setTotalReward(int totalReward) {
        this.totalReward = totalReward;
        if (headerViewAdapter != null) {
            // Rebinds position 0, the row treated as the header; with no header adapter nothing is
            // notified.
            notifyItemRangeChanged(0, 1);
        }
    }
}
