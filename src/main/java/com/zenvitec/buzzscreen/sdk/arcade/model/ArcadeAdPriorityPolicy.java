package com.zenvitec.buzzscreen.sdk.arcade.model;

import com.zenvitec.buzzscreen.sdk.feed.model.FeedAdPriorityPolicy;

/**
 * The arcade banner takes its ads in the same order as the feed: direct ads before SDK ads.
 */
public class ArcadeAdPriorityPolicy extends FeedAdPriorityPolicy {
}
