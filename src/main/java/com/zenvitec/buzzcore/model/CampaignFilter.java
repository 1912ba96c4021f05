/*
 * Remembers campaigns the user hid as text keys and tells whether a campaign or native ad matches
 * one. Keys are stored in preferences as comma-terminated lists under "filtered_ad" for ads and
 * "filtered_content" for other campaigns; the preference constructor splits them into arrays once,
 * so keys written later by addCampaignToFilter reach only instances created afterwards.
 * getFilterKey builds the key used by both adding and checking. A separate static word list,
 * shared by every instance, supports case-insensitive substring checks on arbitrary text.
 */
package com.zenvitec.buzzcore.model;

import android.content.Context;

import com.zenvitec.buzzcore.model.adnetwork.nativead.BaseNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.NativeSdkInterface;
import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzcore.model.creative.CreativeImage;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.model.creative.CreativeVastVideo;
import com.zenvitec.buzzcore.model.creative.CreativeWeb;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.PreferenceHelper;
import com.zenvitec.core.util.StringUtils;
import com.zenvitec.locker.Utils;

import java.util.Collection;

public class CampaignFilter {
    final static String TAG = CampaignFilter.class.getName();

    /**
     * Static, so one list serves all callers; it stays null until setFilteringWords receives a
     * non-null value.
     */
    private static Collection<String> filteringWords;

    private String[] filteredAds;
    private String[] filteredContents;

    /*
       Sets the words used by containsFilteringWords; null is ignored
     */
    public static void setFilteringWords(Collection<String> words) {
        if (words != null) {
            filteringWords = words;
        }
    }

    public static boolean containsFilteringWords(String... strings) {
        if (strings == null || strings.length == 0 || filteringWords == null || filteringWords.size() == 0) {
            return false;
        }

        // Matches case-insensitively as substrings and returns at the first hit, skipping empty
        // strings; e.g. the word "Loan" matches "quick LOAN offer".
        for (String each : strings) {
            if (StringUtils.isEmpty(each)) continue;
            String str = each.toLowerCase();

            for (String eachWord : filteringWords) {
                if (str.contains(eachWord.toLowerCase())) {
                    LogHelper.d(TAG, "containsFilteringWords - word : " + eachWord + ", sentence : " + str);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null when the creative is not filterable or no key can be built; non-ads are keyed
     * by their plain campaign id, ads by a type prefix plus an MD5 of content that identifies the
     * creative.
     */
    private static String getFilterKey(BaseCampaign campaign) {
        if (!campaign.getCreative().isFilterable()) {
            return null;
        }

        if (!campaign.isAd()) {
            return Integer.toString(campaign.getId());
        }

        Creative creative = campaign.getCreative();
        switch (creative.getType()) {
            case IMAGE :
                CreativeImage creativeImage = (CreativeImage) creative;
                // Keys on the image file name before its first dot: "img/banner.v2.png" gives
                // "banner", which is then hashed. A URL made only of slashes splits into no parts.
                String[] parts = creativeImage.getImageUrl().split("/");
                if (parts.length == 0) {
                    return null;
                }

                parts = parts[parts.length - 1].split("\\.");
                if (parts.length == 0) {
                    return null;
                }

                return "IMAGE:" + Utils.md5HashString(parts[0]);

            case SDK :
                CreativeSdk creativeSdk = (CreativeSdk) creative;
                BaseNativeSdk nativeSdk = creativeSdk.getNativeSdk();
                if (nativeSdk == null) {
                    return null;
                }

                return getNativeAdFilterKey(nativeSdk.getTitle());

            // JS and HTML creatives share the WEB: prefix and are keyed by their HTML.
            case JS:
            case HTML :
                CreativeWeb creativeWeb = (CreativeWeb) creative;
                String html = creativeWeb.getHtml();
                if (StringUtils.isEmpty(html)) {
                    return null;
                }

                return "WEB:" + Utils.md5HashString(html);

            case VIDEO :
                // Video keys use the campaign id without hashing.
                return "VIDEO:" + Integer.toString(campaign.getId());

            case VAST :
                CreativeVastVideo creativeVastVideo = (CreativeVastVideo) creative;

                String adnetworkCampaignId = creativeVastVideo.getAdnetworkCampaignId();
                if (StringUtils.isEmpty(adnetworkCampaignId)) {
                    return null;
                }

                return "VAST:" + Utils.md5HashString(adnetworkCampaignId);

            default :
                return null;
        }
    }

    private static String getNativeAdFilterKey(String title) {
        if (StringUtils.isEmpty(title)) {
            return null;
        }

        return "NATIVEAD:" + Utils.md5HashString(title);
    }

    /**
     * Exact string match; a null or empty key never matches.
     */
    private static boolean isInList(String key, String[] filteredAds) {
        if (StringUtils.isEmpty(key)) {
            return false;
        }

        for (String filteredAd : filteredAds) {
            if (filteredAd.equals(key)) {
                return true;
            }
        }

        return false;
    }

    public CampaignFilter(Context _context) {
        PreferenceHelper.init(_context, "buzzcore_preferences");
        // A stored "a,b," splits to ["a","b"] because trailing empty parts are dropped, while an
        // empty preference gives [""].
        filteredAds = PreferenceHelper.getString("filtered_ad", "").split(",");
        filteredContents = PreferenceHelper.getString("filtered_content", "").split(",");
    }

    public CampaignFilter(String[] filteredAds, String[] filteredContents) {
        this.filteredAds = filteredAds;
        this.filteredContents = filteredContents;
    }

    public void addCampaignToFilter(BaseCampaign campaign) {
        String key = getFilterKey(campaign);
        if (StringUtils.isEmpty(key)) return;

        String prefKey;
        if (campaign.isAd()) {
            prefKey = "filtered_ad";
        } else {
            prefKey = "filtered_content";
        }


        String value = PreferenceHelper.getString(prefKey, "");
        // keep at most 100 keys by dropping the oldest one
        if (value.split(",").length >= 100) {
            // Cutting everything up to the first comma removes the oldest key: with 100 stored, 99
            // remain and the append below brings the count back to 100.
            value = value.split(",", 2)[1];
        }

        // Each key is written with a trailing comma, which the split in the constructor discards.
        value += key + ",";
        PreferenceHelper.putString(prefKey, value);
    }

    public boolean isCampaignFilteredOut(BaseCampaign campaign) {
        // native ads are checked separately, see isNativeAdFilteredOut
        if (Creative.Type.SDK.equals(campaign.getCreative().getType())) {
            return false;
        }

        String[] filteredCampaigns;
        // The list is chosen by isAd, the same split addCampaignToFilter uses when storing keys.
        if (campaign.isAd()) {
            filteredCampaigns = filteredAds;
        } else {
            filteredCampaigns = filteredContents;
        }

        if (filteredCampaigns == null || filteredCampaigns.length == 0) {
            return false;
        }

        // A single empty element is what an empty preference splits into, meaning nothing is
        // filtered.
        if (filteredCampaigns.length == 1 && filteredCampaigns[0].equals("")) {
            return false;
        }

        return isInList(getFilterKey(campaign), filteredCampaigns);
    }

    public boolean isNativeAdFilteredOut(NativeSdkInterface nativeSdk) {
        if (filteredAds.length == 0) {
            return false;
        }

        if (filteredAds.length == 1 && filteredAds[0].equals("")) {
            return false;
        }

        // Uses the same title-based key as SDK campaigns get in getFilterKey, so native ads added
        // through addCampaignToFilter are found here; only the ad list is checked.
        return isInList(getNativeAdFilterKey(nativeSdk.getTitle()), filteredAds);
    }
}
