package com.zenvitec.buzzscreen.sdk.feed.ui.list;

import android.content.Context;
import android.widget.FrameLayout;

import com.zenvitec.buzzscreen.sdk.R;

/**
 * Overlay page for a list of categories. Feed removes it on back; nothing in the feed opens one
 * yet (the explore tab shows the categories itself).
 */
public class FeedCategoriesListView extends FrameLayout {

    public FeedCategoriesListView(Context context) {
        super(context);
        setId(R.id.bs_layout_feed_categories);
    }
}
