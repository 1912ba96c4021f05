/*
 * Shows content categories as a three-column grid, with an optional one-time tutorial header that
 * spans the full width. Categories are fetched only until an adapter exists: the first tab
 * selection, or a later one after a failure, calls the ContentCategories endpoint on a worker
 * thread. The result is posted to the UI thread, where the adapter is created, the header is
 * decided, the list is set and the adapter is attached. Tapping a category passes the tapped view
 * and the category to Feed.showChannels, and tapping the header removes it.
 */
package com.zenvitec.buzzscreen.sdk.feed.ui.tab;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.model.object.ContentCategory;
import com.zenvitec.buzzscreen.sdk.feed.network.DefaultHttpResponse;
import com.zenvitec.buzzscreen.sdk.feed.network.FeedHttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.network.protocols.GetContentCategoriesResponse;
import com.zenvitec.buzzscreen.sdk.feed.ui.FeedErrorView;
import com.zenvitec.buzzscreen.sdk.feed.ui.FeedTutorialView;
import com.zenvitec.buzzscreen.sdk.feed.ui.element.HeaderRecyclerAdapter;
import com.zenvitec.buzzscreen.sdk.feed.ui.item.FeedCategoryGridItemView;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedUtils;

import java.util.ArrayList;

public class ExploreView extends FeedBaseTab {

    /**
     * Holds the "tutorial_explore_shown" flag; the second constructor lets a caller supply its own
     * store.
     */
    private final PreferenceStore preferenceStore;

    /**
     * Acts as its own header provider: setHeader registers this adapter through setRecyclerHeader,
     * so the header create and bind callbacks serve the header position and the item callbacks
     * serve the categories.
     */
    private class CategoryAdapter extends HeaderRecyclerAdapter implements HeaderRecyclerAdapter.RecyclerHeader {

        /**
         * Null until setCategories is called; showCategories always sets a non-null list before
         * attaching the adapter, so getCount never sees null.
         */
        ArrayList<ContentCategory> categories;

        /**
         * A non-zero icon also marks the header as present, which clearHeader checks.
         */
        private int headerIcon;
        private String headerTitle;
        private String headerMessage;
        private OnClickListener headerClickListener;

        @Override
        protected int getCount() {
            return categories.size();
        }

        protected CategoryHolder createCategoryHolder(ViewGroup parent, int viewType) {
            return new CategoryHolder(new FeedCategoryGridItemView(parent.getContext()));
        }

        protected void bindCategoryItem(CategoryHolder holder, int position) {
            final ContentCategory category = categories.get(position);

            final FeedCategoryGridItemView categoryView = holder.getCategoryView();
            categoryView.dispatchViews(category);
            categoryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFeed().showChannels(categoryView, category);
                }
            });
        }

        public TutorialHolder createTutorialHolder(ViewGroup parent, int viewType) {
            return new TutorialHolder(new FeedTutorialView(parent.getContext()));
        }

        public void bindTutorialHeader(TutorialHolder holder, int position) {
            holder.getTutorialView().updateUi(headerIcon, headerTitle, headerMessage, headerClickListener);
        }

        @Override
        protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
            bindCategoryItem((CategoryHolder) holder, position);
        }

        @Override
        public Object onCreateHeaderHolder(ViewGroup parent, int viewType) {
            return createTutorialHolder(parent, viewType);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            return createCategoryHolder(parent, viewType);
        }

        @Override
        public void onBindHeaderHolder(Object headerHolder, int position) {
            bindTutorialHeader((TutorialHolder)headerHolder, position);
        }

        public ArrayList<ContentCategory> getCategories() {
            return categories;
        }

        public void setCategories(ArrayList<ContentCategory> categories) {
            this.categories = categories;
        }

        /**
         * Registers the header first and then stores its values; bindTutorialHeader reads them
         * later, at bind time.
         */
        public void setHeader(int headerIcon, String headerTitle, String headerMessage, OnClickListener headerClickListener) {
            setRecyclerHeader(this);
            this.headerIcon = headerIcon;
            this.headerTitle = headerTitle;
            this.headerMessage = headerMessage;
            this.headerClickListener = headerClickListener;
        }

        /**
         * An icon of 0 means no header was set or it was already cleared, so a repeated click does
         * not remove position 0 twice. Otherwise the header is unregistered, the icon is reset,
         * and the removal of position 0 is reported to the RecyclerView.
         */
        public void clearHeader() {
            if (headerIcon != 0) {
                setRecyclerHeader(null);
                headerIcon = 0;
                notifyItemRemoved(0);
            }
        }

        class TutorialHolder extends RecyclerView.ViewHolder {

            FeedTutorialView tutorialView;

            public TutorialHolder(FeedTutorialView itemView) {
                super(itemView);

                this.tutorialView = itemView;

                // Full row width; SpanSizeLookup makes the header take all three columns.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tutorialView.setLayoutParams(layoutParams);
            }

            public FeedTutorialView getTutorialView() {
                return tutorialView;
            }
        }

        class CategoryHolder extends RecyclerView.ViewHolder {

            FeedCategoryGridItemView categoryView;

            CategoryHolder(FeedCategoryGridItemView itemView) {
                super(itemView);

                this.categoryView = itemView;

                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // The side margins equal the gap, the bottom margin is twice the gap, and there is
                // no top margin. Together with the recycler's side padding this spaces out the
                // grid cells.
                int gap = FeedUtils.dipToPixel(ExploreView.this.getContext(), 4);
                layoutParams.setMargins(gap, 0, gap, gap * 2);

                itemView.setLayoutParams(layoutParams);
            }

            public FeedCategoryGridItemView getCategoryView() {
                return categoryView;
            }
        }
    }

    private CategoryAdapter categoryAdapter;

    public ExploreView(Context context) {
        // Uses the preference store of the BuzzScreen singleton.
        this(context, BuzzScreen.getInstance().getPreferenceStore());
    }

    public ExploreView(Context context, PreferenceStore preferenceStore) {
        super(context);

        this.preferenceStore = preferenceStore;

        toolbar.updateUi(R.drawable.ic_toolbar_explore, getResources().getString(R.string.title_explore));
        recycler.setPadding(FeedUtils.dipToPixel(context, 12),
                FeedUtils.dipToPixel(context, 16), FeedUtils.dipToPixel(context, 12),
                FeedUtils.dipToPixel(context, 8));
        // Padding without clipping lets items scroll through the padded area instead of being cut
        // off at it.
        recycler.setClipToPadding(false);

        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header position takes all spans. For example, with a header at 0, position 0
                // fills the row and positions 1 to 3 share the first category row. categoryAdapter
                // is only read during layout, after showCategories has attached it.
                return categoryAdapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recycler.setLayoutManager(layoutManager);
    }

    @Override
    public void onTabSelected() {
        // A failed load leaves categoryAdapter null, so the next selection tries again; after a
        // success the categories are never refetched.
        if (categoryAdapter == null) {
            loadCategories();
        }
    }

    private void loadCategories() {
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequest.ResponseHandler responseHandler = new HttpRequest.ResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Object parsedResponse, String response) {
                        handleCategories(statusCode, (GetContentCategoriesResponse) parsedResponse, response);
                    }

                    public void handleCategories(int statusCode, GetContentCategoriesResponse parsedResponse, String response) {
                        // getCategories may return null; showCategories replaces null with an
                        // empty list.
                        showCategories(parsedResponse.getCategories());
                        hideProgress();
                    }

                    @Override
                    public void onFail(int statusCode, DefaultHttpResponse response, Throwable throwable) {
                        handleNetworkError();
                        hideProgress();
                    }
                };

                FeedHttpRequest.getHttpTaskBuilder(getContext(),
                        FeedHttpRequest.Path.ContentCategories).build()
                        .get(GetContentCategoriesResponse.class, responseHandler);
            }
        }).start();
    }

    private void showCategories(final ArrayList<ContentCategory> categories) {
        post(new Runnable() {
            @Override
            public void run() {
                // The header is decided only when the adapter is created, and only when at least
                // one category exists.
                if (categoryAdapter == null) {
                    categoryAdapter = new CategoryAdapter();

                    if (categories != null && !categories.isEmpty()) {
                        // The flag is written when the header is set up, not when it is tapped, so
                        // the tutorial appears on at most one load even if it is never dismissed.
                        if (!preferenceStore.getBoolean("tutorial_explore_shown", false)) {
                            preferenceStore.putBoolean("tutorial_explore_shown", true);

                            categoryAdapter.setHeader(R.drawable.ic_feed_tutorial_explore,
                                    getResources().getString(R.string.tutorial_explore_title),
                                    getResources().getString(R.string.tutorial_explore_message),
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            categoryAdapter.clearHeader();
                                        }
                                    });
                        }
                    }
                }

                // An empty list stands in for null so that getCount and updateEmptyState can call
                // size and isEmpty.
                categoryAdapter.setCategories(categories != null ? categories : new ArrayList<ContentCategory>());
                categoryAdapter.notifyDataSetChanged();
                // Attached after the data is set, so the first layout already sees the categories
                // and the span lookup has an adapter to ask.
                recycler.setAdapter(categoryAdapter);

                updateEmptyState();
            }
        });
    }

    private void updateEmptyState() {
        // Only categories count; the tutorial header alone does not prevent the EMPTY state.
        if (categoryAdapter.getCategories().isEmpty()) {
            showErrorView(FeedErrorView.ErrorType.EMPTY);
        } else {
            hideErrorView();
        }
    }
}
