package com.zenvitec.buzzscreen.sdk.feed.event;

/**
 * Base of the events the feed posts on EventBus.
 */
public class FeedEvent {
}
