/*
 * Holds one lock-screen campaign, filled by Gson from the JSON keys given in @SerializedName, plus
 * transient in-memory state that is never serialized. canDisplayNow adds checks on top of the base
 * class: the start/end window in Unix seconds, the current local hour against a comma-separated
 * slot list, then the hourly, total and daily impression caps. The hourly count lives in this
 * object and changes only through incrImp and initHourlyImps. Total and daily counts and all
 * reward figures are read through the BuzzLocker singleton, so BuzzLocker.init must have run
 * before those methods are called. Ordering uses first-display priority, while equality and
 * hashing use only the id.
 */
package com.zenvitec.locker;

import android.support.annotation.NonNull;

import com.zenvitec.buzzcore.model.BaseCampaign;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Two campaigns with the same id are equal, so a freshly fetched copy matches the stored one even
 * when every other field differs.
 */
public class BuzzCampaign extends BaseCampaign implements Comparable<BuzzCampaign> {

    public static final String LANDING_BROWSER = "browser";
    public static final String LANDING_OVERLAY = "overlay";
    /**
     * isLandingCardView compares the creative's landing type with LANDING_CARDVIEW.
     */
    public static final String LANDING_CARDVIEW = "cardview";
    /**
     * Display type codes read by canDisplayOnFirst and canDisplayOnRolling. ALL matches both
     * checks, and a null displayType is treated as ALL.
     */
    protected static final String DISPLAY_TYPE_ALL = "A";
    protected static final String DISPLAY_TYPE_ROLLING = "R";
    protected static final String DISPLAY_TYPE_FIRST = "F";
    static final String TAG = BuzzCampaign.class.getName();
    /**
     * startedAt and endedAt are compared with the current Unix time in seconds, and the window
     * includes both ends.
     */
    @SerializedName("started_at")
    protected int startedAt;
    @SerializedName("ended_at")
    protected int endedAt;
    /**
     * Comma-separated hours of the day, without padding, in which the campaign may show. For
     * example, "9,10,11" allows 9:00 to 11:59 local time, but "09" would never match because the
     * hour is turned into a string with String.valueOf.
     */
    @SerializedName("slot")
    protected String slot;
    @SerializedName("landing_reward")
    protected int landingReward;
    @SerializedName("unlock_reward")
    protected int unlockReward;
    @SerializedName("base_reward")
    protected int baseReward;
    @SerializedName("first_display_weight")
    protected int firstDisplayWeight;
    @SerializedName("first_display_priority")
    protected int firstDisplayPriority;
    /**
     * For ipu, tipu and dipu, zero or a negative value means no cap, as the is...ImpressionCapped
     * methods show.
     */
    @SerializedName("ipu")
    protected int ipu; // impression per user(hour)
    @SerializedName("tipu")
    protected int tipu; // impression per user(total)
    @SerializedName("dipu")
    protected int dipu; // impression per user(daily)
    @SerializedName("display_type")
    protected String displayType;
    /**
     * Can be null after deserialization. getExtra and toString handle that, and
     * getExtraByJsonString replaces a null map with an empty one.
     */
    @SerializedName("extra")
    protected Map<String, String> extra;
    @SerializedName("category")
    protected String category;
    @SerializedName("channel")
    protected Channel channel;
    @SerializedName("action_reward")
    protected int actionReward;
    @SerializedName("preferred_browser")
    protected String preferredBrowser;
    @SerializedName("remove_after_impression")
    protected boolean removeAfterImpression;
    @SerializedName("owner_id")
    protected int ownerId;
    @SerializedName("is_media")
    protected boolean isMedia;
    @SerializedName("use_web_ua")
    protected boolean useWebUa;
    @SerializedName("type")
    protected String type;
    //helper
    private transient int hourlyImps;
    /**
     * Gson skips transient fields, so on every deserialized object these start at 0 or false.
     */
    private transient boolean isActionParticipated;
    private transient boolean preventRemoveInPool;
    @SerializedName("clean_mode")
    protected int cleanMode;

    @SerializedName("fix_cardview")
    protected boolean fixCardview;

    /**
     * Created from the creative on the first getCampaignPresenter call and then reused.
     */
    private transient CampaignPresenter campaignPresenter;

    public CampaignPresenter getCampaignPresenter() {
        if (campaignPresenter == null) {
            campaignPresenter = PresenterFactory.create(getCreative());
        }
        return campaignPresenter;
    }

    /**
     * Copies every serialized field from a newly fetched copy but leaves the transient fields
     * alone, so hourlyImps and the action/removal flags survive a refresh. extra and channel are
     * assigned by reference.
     */
    public void update(BuzzCampaign campaign) {
        super.update(campaign);
        startedAt = campaign.startedAt;
        endedAt = campaign.endedAt;
        slot = campaign.slot;
        landingReward = campaign.landingReward;
        unlockReward = campaign.unlockReward;
        actionReward = campaign.actionReward;
        baseReward = campaign.baseReward;
        firstDisplayWeight = campaign.firstDisplayWeight;
        firstDisplayPriority = campaign.firstDisplayPriority;
        ipu = campaign.ipu;
        tipu = campaign.tipu;
        dipu = campaign.dipu;
        displayType = campaign.displayType;
        extra = campaign.extra;
        category = campaign.category;
        channel = campaign.channel;
        preferredBrowser = campaign.preferredBrowser;
        removeAfterImpression = campaign.removeAfterImpression;
        ownerId = campaign.ownerId;
        isMedia = campaign.isMedia;
        useWebUa = campaign.useWebUa;
        type = campaign.type;
        cleanMode = campaign.cleanMode;
        fixCardview = campaign.fixCardview;
    }

    /**
     * Raises the counter that reachedIpu compares with ipu. The counter returns to zero only
     * through initHourlyImps.
     */
    public void incrImp() {
        hourlyImps++;
    }

    @Override
    public int compareTo(@NonNull BuzzCampaign another) {
        return getFirstDisplayPriority() - another.getFirstDisplayPriority();
    }

    @Override
    public boolean canDisplayNow() {
        if (super.canDisplayNow()) {
            Calendar cal = Calendar.getInstance();
            // Seconds since the epoch, cast to int to match the unit of startedAt and endedAt.
            int unixTimestamp = (int) (cal.getTimeInMillis() / 1000L);
            if (unixTimestamp < startedAt || unixTimestamp > endedAt) {
                LogHelper.d(TAG, String.format("[canDisplayNow] %s timestamp : %d, startedAt : %d, endedAt : %d",
                        toString(), unixTimestamp, startedAt, endedAt));
                return false;
            }
            // The hour is in the device's local time zone. At 14:30 with slot "13,14", the hour
            // string "14" is in the list and the check passes.
            if (!Arrays.asList(slot.split(",")).contains(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)))) {
                LogHelper.d(TAG, String.format("[canDisplayNow] %s slot : %s, current slot : %d ",
                        toString(), slot.toString(), cal.get(Calendar.HOUR_OF_DAY)));
                return false;
            }
            if (reachedIpu()) {
                LogHelper.d(TAG, String.format("[canDisplayNow] %s hourlyImps : %d, ipu : %d ",
                        toString(), hourlyImps, ipu));
                return false;
            }
            if (reachedTipu()) {
                LogHelper.d(TAG, String.format("[canDisplayNow] %s impTotalCount : %d, tipu : %d ",
                        toString(), getImpTotalCount(), tipu));
                return false;
            }
            if (reachedDipu()) {
                LogHelper.d(TAG, String.format("[canDisplayNow] %s impDailyCount : %d, dipu : %d ",
                        toString(), getImpDailyCount(), dipu));
                return false;
            }

        } else {
            return false;
        }
        return true;
    }

    /**
     * Reached only when a positive cap is set. With tipu 3 and 3 stored impressions this returns
     * true, and with tipu 0 it always returns false.
     */
    boolean reachedTipu() {
        boolean reached = false;
        if (isTotalImpressionCapped() && getImpTotalCount() >= tipu) {
            reached = true;
        }
        return reached;
    }

    boolean reachedDipu() {
        boolean reached = false;
        if (isDailyImpressionCapped() && getImpDailyCount() >= dipu) {
            reached = true;
        }
        return reached;
    }

    boolean reachedIpu() {
        boolean reached = false;
        // Unlike the total and daily checks, this one uses the in-memory hourlyImps rather than a
        // count from a cap store.
        if (isHourlyImpressionCapped() && hourlyImps >= ipu) {
            reached = true;
        }
        return reached;
    }

    protected void initHourlyImps() {
        hourlyImps = 0;
    }

    @NonNull
    public String getType() {
        // A null type is replaced in the field itself, so later reads also see the empty string.
        // The category and preferredBrowser getters work the same way.
        if (type == null) {
            type = "";
        }
        return type;
    }

    int getLandingReward() {
        return landingReward;
    }

    int getUnlockReward() {
        return unlockReward;
    }

    int getBaseReward() {
        return baseReward;
    }

    /**
     * @return base reward as calculated by the campaign pool
     */
    public int getCalculatedBaseReward() {
        return BuzzLocker.getInstance().getCampaignPool().getBaseRewardIfAllowed(this);
    }

    int getFirstDisplayWeight() {
        return firstDisplayWeight;
    }

    int getFirstDisplayPriority() {
        return firstDisplayPriority;
    }

    String getDisplayType() {
        // A missing display type is written back as ALL, which makes the campaign eligible for
        // both first and rolling display.
        if (displayType == null) {
            displayType = DISPLAY_TYPE_ALL;
        }
        return displayType;
    }

    boolean canDisplayOnFirst() {
        return getDisplayType().equals(DISPLAY_TYPE_ALL) || getDisplayType().equals(DISPLAY_TYPE_FIRST);
    }

    boolean canDisplayOnRolling() {
        return getDisplayType().equals(DISPLAY_TYPE_ALL) || getDisplayType().equals(DISPLAY_TYPE_ROLLING);
    }

    public boolean isTotalImpressionCapped() {
        return tipu > 0;
    }

    public boolean isDailyImpressionCapped() {
        return dipu > 0;
    }

    boolean isHourlyImpressionCapped() {
        return ipu > 0;
    }

    public String getOwnerIdByString() {
        // A zero or negative owner id gives an empty string instead of "0".
        if (ownerId > 0) {
            return Integer.toString(ownerId);
        } else {
            return "";
        }
    }

    /**
     * Serializes extra as a JSON object string; a null map comes out as "{}".
     */
    public String getExtraByJsonString() {
        if (extra == null) {
            extra = new HashMap<>();
        }
        return new JSONObject(extra).toString();
    }

    public String getIsMediaByString() {
        return isMedia ? "1" : "0";
    }

    int getActionReward() {
        return actionReward;
    }

    public int getActionPoints() {
        return getActionReward();
    }

    /**
     * Looked up by id in the shared total cap store. getInstance throws a NullPointerException if
     * BuzzLocker.init has not run.
     */
    int getImpTotalCount() {
        return BuzzLocker.getInstance().getTotalImpressionCap().getImpressionCount(id);
    }

    int getImpDailyCount() {
        return BuzzLocker.getInstance().getDailyImpressionCap().getImpressionCount(id);
    }

    @NonNull
    public String getPreferredBrowser() {
        if (preferredBrowser == null) {
            preferredBrowser = "";
        }
        return preferredBrowser;
    }

    public boolean isRemoveAfterImpression() {
        return removeAfterImpression;
    }

    public boolean isPreventRemoveInPool() {
        return preventRemoveInPool;
    }

    public void setPreventRemoveInPool(boolean preventRemoveInPool) {
        this.preventRemoveInPool = preventRemoveInPool;
    }

    boolean isActionParticipated() {
        return isActionParticipated;
    }

    void setActionParticipated(boolean actionParticipated) {
        isActionParticipated = actionParticipated;
    }

    @Override
    public int hashCode() {
        // Uses only the id, matching equals, so hash-based sets and maps keep one entry per
        // campaign id.
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Accepts any BaseCampaign, not just BuzzCampaign, and compares by id alone.
        if ((obj == null) || !(obj instanceof BaseCampaign) ) {
            return false;
        }
        BaseCampaign cmp = (BaseCampaign) obj;
        return this.getId() == cmp.getId();
    }

    @Override
    public String toString() {
        // extra is appended only when it has at least one entry.
        if (extra != null && !extra.isEmpty()) {
            return super.toString() + " " + extra.toString();
        }
        return super.toString();
    }

    public int getLandingPoints() {
        // Delegates to the campaign pool. getLandingPointsWithoutActionPoints makes the same call
        // with the flag set to true.
        return BuzzLocker.getInstance().getCampaignPool().calculateReward(this, false);
    }

    public int getLandingPointsWithoutActionPoints() {
        return BuzzLocker.getInstance().getCampaignPool().calculateReward(this, true);
    }

    public int getUnlockPoints() {
        return BuzzLocker.getInstance().getCampaignPool().calculateUnlockReward(this);
    }

    public String getExtra(String key) {
        return extra == null ? null : extra.get(key);
    }

    public boolean isUseWebUserAgent() {
        return useWebUa;
    }

    @NonNull
    public String getCategory() {
        if (category == null) {
            category = "";
        }
        return category;
    }

    public int getChannelId() {
        // 0 and an empty name stand for a campaign with no channel.
        return channel == null ? 0 : channel.getId();
    }

    @NonNull
    public String getChannelName() {
        return channel == null ? "" : channel.getName();
    }

    @NonNull
    public String getCallToAction() {
        return getCreative().getCallToAction();
    }

    public int getCleanMode() {
        return cleanMode;
    }

    public boolean isFixCardview() {
        return fixCardview;
    }

    public boolean isLandingCardView() {
        // The constant is the receiver of equals, so a null landing type simply gives false.
        return LANDING_CARDVIEW.equals(getCreative().getLandingType());
    }

    Map<String, Object> getRawCreative() {
        // rawCreative is declared in the base class; these accessors only expose it within the
        // package.
        return rawCreative;
    }

    void setRawCreative(Map<String, Object> creative) {
        rawCreative = creative;
    }
}
