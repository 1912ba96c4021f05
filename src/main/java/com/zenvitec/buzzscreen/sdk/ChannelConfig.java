/*
 * Keeps two comma-separated lists of channel keys, followed and unfollowed, in the SDK preference
 * store under "following_channels" and "unfollowing_channels". Reads split the stored string into
 * a fresh ArrayList. Each add or remove reads the list, changes it and writes the whole joined
 * string back, with no locking between the read and the write. sendToServer only logs and hands
 * off to BuzzScreenApi.postChannelConfig, which decides what is sent.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.zenvitec.core.util.StringUtils;
import com.zenvitec.buzzscreen.sdk.feed.log.BuzzLog;

import java.util.ArrayList;
import java.util.Arrays;

public class ChannelConfig {
    private static final String TAG = "ChannelConfig";

    public static String getFollowingString() {
        return BuzzScreen.getInstance().getPreferenceStore().getString("following_channels", "");
    }

    public static String getUnfollowingString() {
        return BuzzScreen.getInstance().getPreferenceStore().getString("unfollowing_channels", "");
    }

    /**
     * An empty stored string gives an empty list; splitting "" would instead give a list holding
     * one empty string.
     */
    public static ArrayList<String> getFollowingList() {
        if (StringUtils.isEmpty(getFollowingString())) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(Arrays.asList(getFollowingString().split(",")));
        }
    }

    public static ArrayList<String> getUnfollowingList() {
        if (StringUtils.isEmpty(getUnfollowingString())) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(Arrays.asList(getUnfollowingString().split(",")));
        }

    }

    /**
     * Keys are stored as decimal strings, so 7 is matched as "7", and a duplicate returns false
     * without writing. New keys go to the front, so "3,5" plus 7 is stored as "7,3,5".
     */
    public static boolean addFollowing(int key) {
        ArrayList<String> followingList = getFollowingList();
        if (followingList.contains(String.valueOf(key))) {
            return false;// Already added
        }
        followingList.add(0, String.valueOf(key));
        BuzzScreen.getInstance().getPreferenceStore().putString("following_channels", TextUtils.join(",", followingList));
        return true;
    }

    public static void removeFollowing(int key) {
        ArrayList<String> followingList = getFollowingList();
        // Passing a String picks remove(Object), not remove(int index), so only the first matching
        // entry goes. An absent key still rewrites the unchanged string.
        followingList.remove(String.valueOf(key));
        BuzzScreen.getInstance().getPreferenceStore().putString("following_channels", TextUtils.join(",", followingList));
    }

    /**
     * Works like addFollowing on the other list; adding a key here leaves the following list as it
     * is.
     */
    public static boolean addUnfollowing(int key) {
        ArrayList<String> unfollowingList = getUnfollowingList();
        String keyString = String.valueOf(key);
        if (unfollowingList.contains(keyString)) {
            return false;
        }
        unfollowingList.add(0, keyString);
        BuzzScreen.getInstance().getPreferenceStore().putString("unfollowing_channels", TextUtils.join(",", unfollowingList));
        return true;
    }

    public static void removeUnfollowing(int key) {
        ArrayList<String> unfollowingList = getUnfollowingList();
        unfollowingList.remove(String.valueOf(key));
        BuzzScreen.getInstance().getPreferenceStore().putString("unfollowing_channels", TextUtils.join(",", unfollowingList));
    }

    public static void sendToServer(Context context) {
        BuzzLog.d(TAG, "sendToServer");
        BuzzScreenApi.postChannelConfig(context);
    }
}
