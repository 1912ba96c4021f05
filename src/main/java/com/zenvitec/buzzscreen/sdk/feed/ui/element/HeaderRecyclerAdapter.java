package com.zenvitec.buzzscreen.sdk.feed.ui.element;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter with an optional header at position 0. Subclasses see item positions without the
 * header.
 */
public abstract class HeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_HEADER = -1;

    public interface RecyclerHeader {
        /**
         * Must return a RecyclerView.ViewHolder.
         */
        Object onCreateHeaderHolder(ViewGroup parent, int viewType);

        void onBindHeaderHolder(Object headerHolder, int position);
    }

    private RecyclerHeader recyclerHeader;

    protected abstract int getCount();

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int itemPosition);

    public void setRecyclerHeader(RecyclerHeader recyclerHeader) {
        this.recyclerHeader = recyclerHeader;
    }

    public boolean isHeaderPosition(int position) {
        return recyclerHeader != null && position == 0;
    }

    @Override
    public int getItemCount() {
        return getCount() + (recyclerHeader != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? VIEW_TYPE_HEADER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return (RecyclerView.ViewHolder) recyclerHeader.onCreateHeaderHolder(parent, viewType);
        }
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            recyclerHeader.onBindHeaderHolder(holder, position);
        } else {
            onBindItemHolder(holder, recyclerHeader != null ? position - 1 : position);
        }
    }
}
