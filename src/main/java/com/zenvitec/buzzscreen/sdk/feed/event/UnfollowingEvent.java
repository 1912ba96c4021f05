/*
 * Event posted when a channel's unfollowing state changes; it carries the channel and whether it
 * was added to or removed from the unfollowing list.
 */
package com.zenvitec.buzzscreen.sdk.feed.event;

import com.zenvitec.buzzscreen.sdk.feed.model.object.ContentChannel;

public class UnfollowingEvent extends FeedEvent {
    ContentChannel channel;
    /**
     * True when the channel was added to the unfollowing list, false when it was removed.
     */
    boolean added;
    public UnfollowingEvent(ContentChannel channel, boolean added) {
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
