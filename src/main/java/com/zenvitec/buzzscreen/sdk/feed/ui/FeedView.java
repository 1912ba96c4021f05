package com.zenvitec.buzzscreen.sdk.feed.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.Feed;
import com.zenvitec.buzzscreen.sdk.feed.ui.tab.BookmarkView;
import com.zenvitec.buzzscreen.sdk.feed.ui.tab.ExploreView;
import com.zenvitec.buzzscreen.sdk.feed.ui.tab.FeedBaseTab;

/**
 * The feed screen: the explore and bookmark tabs with a tab bar under them. Feed stacks its
 * overlay pages on top of this view.
 */
public class FeedView extends FrameLayout {
    private final FeedBaseTab[] tabs;
    private final View[] tabButtons;
    private int selectedTab = -1;

    public FeedView(Context context) {
        super(context);
        inflate(context, R.layout.view_feed, this);

        tabs = new FeedBaseTab[]{new ExploreView(context), new BookmarkView(context)};
        tabButtons = new View[]{findViewById(R.id.feedTabExplore), findViewById(R.id.feedTabBookmark)};
        FrameLayout container = findViewById(R.id.feedTabContainer);
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setVisibility(GONE);
            container.addView(tabs[i]);
            tabButtons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
    }

    public void setFeed(Feed feed) {
        for (FeedBaseTab tab : tabs) {
            tab.setFeed(feed);
        }
    }

    /**
     * Called each time the feed is opened: shows the last tab, the first one the first time.
     */
    public void onFeedSelected() {
        selectTab(selectedTab < 0 ? 0 : selectedTab);
    }

    private void selectTab(int index) {
        selectedTab = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setVisibility(i == index ? VISIBLE : GONE);
            tabButtons[i].setAlpha(i == index ? 1f : 0.5f);
        }
        tabs[index].onTabSelected();
    }

    /**
     * Scrolls the shown tab back to its top. Returns false when it is already there.
     */
    public boolean scrollTopIfNeeded() {
        if (selectedTab < 0 || !tabs[selectedTab].getRecycler().canScrollVertically(-1)) {
            return false;
        }
        tabs[selectedTab].scrollToTop();
        return true;
    }
}
