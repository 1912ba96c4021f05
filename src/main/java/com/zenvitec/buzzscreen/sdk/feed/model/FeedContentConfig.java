package com.zenvitec.buzzscreen.sdk.feed.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenvitec.core.util.StringUtils;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.BuzzScreenApi;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.event.BookmarkEvent;
import com.zenvitec.buzzscreen.sdk.feed.event.ReportEvent;
import com.zenvitec.buzzscreen.sdk.feed.log.BuzzLog;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * Configuration of feed {@link Campaign}
 */
public class FeedContentConfig {
    private static final String TAG = FeedContentConfig.class.getSimpleName();

    // Comma-joined page of up to 20 bookmark ids starting at offset
    public static String getFrom(int offset) {
        try {
            ArrayList<String> originList = FeedContentConfig.getBookmarkList();
            // With 45 bookmarks, offset 40 returns the last five ids, and offset 45 returns an
            // empty string.
            ArrayList<String> toPass = new ArrayList<>(originList.subList(offset, Math.min(offset + 20, originList.size())));
            return TextUtils.join(",", toPass);
        } catch (IndexOutOfBoundsException e) {
            // A negative offset lands here and also yields an empty string.
            BuzzLog.e(TAG, e);
            return "";
        }
    }

    /**
     * Get the size of bookmark list.
     * @return the number of bookmarks saved
     */
    public static int getBookmarkSize() {
        return getBookmarkList().size();
    }

    /**
     * Get bookmark list represented as string type.
     * The string type bookmark list would be formatted as follow:
     *      {@code
     *          content_1_id,content_2_id,...
     *      }
     * @return bookmark string values.
     */
    public static String getBookmarkString() {
        // All bookmarks persist as one comma-joined string under "bookmarks". An empty string
        // means none.
        return BuzzScreen.getInstance().getPreferenceStore().getString("bookmarks", "");
    }

    /**
     * Get bookmark list represented as {@link ArrayList<String>} type
     * @return {@link ArrayList} that contains bookmarks.
     */
    public static ArrayList<String> getBookmarkList() {
        // Returns an empty list here, because splitting an empty string on "," would produce a
        // single empty id.
        if (StringUtils.isEmpty(getBookmarkString())) {
            return new ArrayList<>();
        }

        // Re-reads and re-splits the stored string on every call, and returns a fresh mutable list
        // the caller may change.
        return new ArrayList<>(Arrays.asList(getBookmarkString().split(",")));
    }

    public static boolean isBookmarked(Campaign campaign) {
        return getBookmarkList().contains(String.valueOf(campaign.getId()));
    }

    /**
     *
     * @param context the {@link Context} from which the {@link Campaign} is bookmarked.
     * @param campaign bookmarking {@link Campaign}
     * @param isBookmarked {@code true} if user is trying to bookmark {@code campaign}. {@code false} otherwise
     */
    public static void setBookmarked(Context context, Campaign campaign, boolean isBookmarked) {
        // Does nothing when the bookmark state already matches: no list change, no event, no
        // server sync.
        if (isBookmarked(campaign) == isBookmarked) return;

        if (isBookmarked) {
            // New bookmarks go to index 0, so the stored list runs newest first.
            FeedContentConfig.addBookmark(0, campaign.getId());
            EventBus.getDefault().post(new BookmarkEvent(campaign, true));
        } else {
            FeedContentConfig.removeBookmark(campaign.getId());
            EventBus.getDefault().post(new BookmarkEvent(campaign, false));
        }

        FeedContentConfig.sendToServer(context);
    }

    /**
     * Adds a campaign id to bookmark
     * @param position position to put the bookmark
     * @param campaignId campaign id of the {@link Campaign} to bookmark
     */
    public static void addBookmark(int position, int campaignId) {
        ArrayList<String> bookmarks = FeedContentConfig.getBookmarkList();
        String target = String.valueOf(campaignId);

        // position must lie in 0..size or add throws IndexOutOfBoundsException. Duplicate ids are
        // not checked here.
        bookmarks.add(position, target);

        PreferenceStore preferenceStore = BuzzScreen.getInstance().getPreferenceStore();
        preferenceStore.putString("bookmarks", TextUtils.join(",", bookmarks));
    }

    /**
     * Removes bookmarked campaign.
     * @param campaignId target campaign id to remove.
     */
    public static void removeBookmark(int campaignId) {
        ArrayList<String> bookmarks = FeedContentConfig.getBookmarkList();
        String target = String.valueOf(campaignId);

        // target is a String, so this is remove(Object), not remove(int). Only the first matching
        // id is dropped.
        bookmarks.remove(target);

        PreferenceStore preferenceStore = BuzzScreen.getInstance().getPreferenceStore();
        preferenceStore.putString("bookmarks", TextUtils.join(",", bookmarks));
    }

    /**
     * Report {@link Campaign}. When that happens, {@code BuzzScreen} SDK removes bookmark for it and
     * inform the caller by sending an instance of {@link ReportEvent}
     * @param context caller context
     * @param campaign target campaign to report
     */
    public static void reportCampaign(Context context, Campaign campaign) {
        // Goes through setBookmarked, so BookmarkEvent(false) and the server sync happen before
        // ReportEvent is posted.
        if (FeedContentConfig.isBookmarked(campaign)) {
            FeedContentConfig.setBookmarked(context, campaign, false);
        }
        EventBus.getDefault().post(new ReportEvent(campaign));
    }

    /**
     * Send configuration to server.
     */
    public static void sendToServer(Context context) {
        BuzzLog.d(TAG, "sendToServer");
        BuzzScreenApi.postCampaignConfig(context);
    }
}
