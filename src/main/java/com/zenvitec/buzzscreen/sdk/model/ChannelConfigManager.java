/*
 * Passes channel unfollow operations and the upload call on to static methods of ChannelConfig.
 * Only sendToServer uses the stored Context.
 */
package com.zenvitec.buzzscreen.sdk.model;

import android.content.Context;

import com.zenvitec.buzzscreen.sdk.ChannelConfig;

import java.util.ArrayList;

public class ChannelConfigManager {
    private final Context context;

    public ChannelConfigManager(Context context) {
        this.context = context;
    }

    public void sendToServer() {
        ChannelConfig.sendToServer(context);
    }

    public void removeUnfollowing(int channelId) {
        ChannelConfig.removeUnfollowing(channelId);
    }

    public boolean addUnfollowing(int channelId) {
        return ChannelConfig.addUnfollowing(channelId);
    }

    public ArrayList<String> getUnfollowingList() {
        return ChannelConfig.getUnfollowingList();
    }
}
