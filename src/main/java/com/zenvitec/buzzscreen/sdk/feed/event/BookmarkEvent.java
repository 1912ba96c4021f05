package com.zenvitec.buzzscreen.sdk.feed.event;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

/**
 * Posted by FeedContentConfig. added is true when the article was bookmarked and false when the
 * bookmark was removed.
 */
public class BookmarkEvent extends FeedEvent {
    private final Campaign article;
    private final boolean added;

    public BookmarkEvent(Campaign article, boolean added) {
        this.article = article;
        this.added = added;
    }

    public Campaign getArticle() {
        return article;
    }

    public boolean isAdded() {
        return added;
    }
}
