package com.zenvitec.buzzscreen.sdk.feed.event;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

/**
 * Posted by FeedContentConfig when the user reports an article.
 */
public class ReportEvent extends FeedEvent {
    private final Campaign article;

    public ReportEvent(Campaign article) {
        this.article = article;
    }

    public Campaign getArticle() {
        return article;
    }
}
