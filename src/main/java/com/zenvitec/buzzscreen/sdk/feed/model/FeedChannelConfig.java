package com.zenvitec.buzzscreen.sdk.feed.model;

import android.content.Context;

import com.zenvitec.buzzscreen.sdk.ChannelConfig;
import com.zenvitec.buzzscreen.sdk.feed.event.FollowingEvent;
import com.zenvitec.buzzscreen.sdk.feed.event.UnfollowingEvent;
import com.zenvitec.buzzscreen.sdk.feed.model.object.ContentChannel;

import org.greenrobot.eventbus.EventBus;

/**
 * Feed configuration of following/unfollowing {@link ContentChannel}.
 */
public class FeedChannelConfig {
    private static final String TAG = FeedChannelConfig.class.getSimpleName();

    /**
     * Check if {@link ContentChannel} is followed by user.
     * @param channel {@link ContentChannel}
     * @return {@code true} if {@code channel} is followed. {@code false} otherwise
     */
    public static boolean isFollowed(ContentChannel channel) {
        // Stored ids are strings, so the channel id is converted with String.valueOf before
        // lookup.
        return ChannelConfig.getFollowingList().contains(String.valueOf(channel.getId()));
    }

    /**
     * Check if {@link ContentChannel} is unfollowed by user.
     * @param channel {@link ContentChannel}
     * @return {@code true} if {@code channel} is unfollowed. {@code false} otherwise
     */
    public static boolean isUnfollowed(ContentChannel channel) {
        return ChannelConfig.getUnfollowingList().contains(String.valueOf(channel.getId()));
    }

    /**
     *
     * @param context the {@link Context} from which the channel is followed.
     * @param channel {@link ContentChannel} to (un)follow
     * @param isFollowed {@code true} if user is trying to follow the {@code channel}. {@code false} otherwise
     */
    public static void setFollowed(Context context, ContentChannel channel, boolean isFollowed) {
        // Does nothing when the channel is already in the requested state: no list change, no
        // events, no server sync.
        if (isFollowed(channel) == isFollowed) return;

        // Following also clears the id from the unfollowing list, so this path never leaves an id
        // on both lists. UnfollowingEvent(false) is posted even if the id was not on that list.
        if (isFollowed) {
            ChannelConfig.addFollowing(channel.getId());
            EventBus.getDefault().post(new FollowingEvent(channel, true));
            //remove from unfollowing
            ChannelConfig.removeUnfollowing(channel.getId());
            EventBus.getDefault().post(new UnfollowingEvent(channel, false));
        } else {
            // Only drops the id from the following list. It is not added to the unfollowing list.
            ChannelConfig.removeFollowing(channel.getId());
            EventBus.getDefault().post(new FollowingEvent(channel, false));
        }

        // Runs only after an actual change, since the early return skips it otherwise.
        ChannelConfig.sendToServer(context);
    }

    /**
     *
     * @param context the {@link Context} from which {@link ContentChannel} unfollows.
     * @param channel {@link ContentChannel} to unfollow
     * @param isUnfollowed {@code true} if user is trying to unfollow {@code channel}. {@code false} otherwise
     */
    public static void setUnfollowed(Context context, ContentChannel channel, boolean isUnfollowed) {
        // Does nothing when the unfollowed state already matches.
        if (isUnfollowed(channel) == isUnfollowed) return;

        if (isUnfollowed) {
            // Unfollowing also drops the id from following. Both events are posted, with the
            // following side reported as false.
            ChannelConfig.addUnfollowing(channel.getId());
            //remove from following
            ChannelConfig.removeFollowing(channel.getId());
            EventBus.getDefault().post(new UnfollowingEvent(channel, true));
            EventBus.getDefault().post(new FollowingEvent(channel, false));
        } else {
            // Only drops the id from the unfollowing list. It is not added to following.
            ChannelConfig.removeUnfollowing(channel.getId());
            EventBus.getDefault().post(new UnfollowingEvent(channel, false));
        }

        ChannelConfig.sendToServer(context);
    }
}
