/*
 * Event posted when a channel's following state changes; it carries the channel and whether it was
 * added to or removed from the following list.
 */
package com.zenvitec.buzzscreen.sdk.feed.event;

import com.zenvitec.buzzscreen.sdk.feed.model.object.ContentChannel;

public class FollowingEvent extends FeedEvent {
    ContentChannel channel;
    /**
     * True when the channel was added to the following list, false when it was removed.
     */
    boolean added;
    public FollowingEvent(ContentChannel channel, boolean added) {
        this.channel = channel;
        this.added = added;
    }

    public ContentChannel getChannel() {
        return channel;
    }

    public boolean isAdded() {
        return added;
    }
}
