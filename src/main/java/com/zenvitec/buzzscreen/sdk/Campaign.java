/*
 * Extends BuzzCampaign with campaigns created on the device. createExternal takes a pseudo id and
 * base reward from the SDK's generator, wraps the landing URL in a server click-redirect, and
 * fills a Builder whose fields the Campaign(Builder) constructor copies into the inherited fields.
 * These campaigns are marked by type "X", skip the base hourly impression setup and are flagged
 * with setPreventRemoveInPool(true). The external id lives only on this class and reads back as
 * empty text when unset.
 */
package com.zenvitec.buzzscreen.sdk;

import android.net.Uri;
import android.text.TextUtils;

import com.zenvitec.buzzcore.model.creative.CreativeImage;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.Utils;

public class Campaign extends BuzzCampaign {
    /**
     * isExternal compares against this type code; within this class, only createExternal sets it.
     */
    private static final String TYPE_EXTERNAL = "X";
    private static final int MAX_PRIORITY = 1;
    /**
     * Set only through setExternalId, and null until then.
     */
    private String externalId;

    public Campaign() {
    }

    /**
     * Copies every builder field into BuzzCampaign's protected fields and builds an image creative
     * from the image and click URLs, with no validation.
     */
    public Campaign(Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.type = builder.type;
        this.landingReward = builder.landingReward;
        this.baseReward = builder.baseReward;
        this.firstDisplayPriority = builder.firstDisplayPriority;
        this.firstDisplayWeight = builder.firstDisplayWeight;
        this.startedAt = builder.startedAt;
        this.endedAt = builder.endedAt;
        this.slot = builder.slot;
        this.ipu = builder.ipu;
        this.displayType = builder.displayType;
        this.creative = new CreativeImage(builder.imageUrl, builder.clickUrl);
    }

    public static Campaign createExternal(String externalId, String name, String imageUrl, String clickUrl, int landingReward, int duration, int ipu) {
        // Example: with duration 3600 and now = 1000, the campaign runs from 1000 to 4600 in
        // getCurrentTimestamp's units.
        int now = Utils.getCurrentTimestamp();
        // The id and base reward come from the SDK instance's PseudoIDGenerator, not from the
        // server.
        PseudoIDGenerator idGenerator = BuzzScreen.getInstance().pseudoIdGenerator;
        int id = idGenerator.generateCampaignId();
        int baseReward = idGenerator.getBaseReward();
        // The redirect embeds the generated id, so it must be built after generateCampaignId.
        String clickUrlZenviTec = urlToBuzzRedirect(clickUrl, Integer.toString(id), TYPE_EXTERNAL, name, externalId);

        // The slot lists all 24 values 0 to 23, and priority is MAX_PRIORITY with weight 1.
        Campaign campaign = new Builder(id, name)
                .setType(TYPE_EXTERNAL)
                .setReward(landingReward, baseReward)
                .setPriority(MAX_PRIORITY)
                .setWeight(1)
                .setDuration(now, now + duration)
                .setSlot("0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23")
                .setIpu(ipu)
                .setDisplayType("F")
                .setImageUrl(imageUrl)
                .setClickUrl(clickUrlZenviTec)
                .build();
        campaign.setExternalId(externalId);
        campaign.setPreventRemoveInPool(true);

        return campaign;
    }

    // Wraps the landing URL in a click-redirect URL carrying the user, device and campaign parameters.
    private static String urlToBuzzRedirect(String redirectUrl, String id, String type, String name, String externalId) {
        // appendQueryParameter encodes each value, so the landing URL travels intact inside
        // redirect_url. The __reward__, __base_reward__, __slot__ and __check__ values are literal
        // tokens and are not filled in here.
        UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();
        return Uri.parse(BuzzScreenApi.getUrl("external/click_redirect/"))
                .buildUpon()
                .appendQueryParameter("device_id", Integer.toString(userProfile.getUserDeviceId()))
                .appendQueryParameter("unit_id", BuzzScreen.getInstance().getAppKey())
                .appendQueryParameter("ifa", AdvertisingIdManager.getAdid())
                .appendQueryParameter("unit_device_token", userProfile.getUserId())
                .appendQueryParameter("reward", "__reward__")
                .appendQueryParameter("base_reward", "__base_reward__")
                .appendQueryParameter("campaign_id", id)
                .appendQueryParameter("campaign_type", type)
                .appendQueryParameter("campaign_name", name)
                .appendQueryParameter("campaign_owner_id", "")
                .appendQueryParameter("campaign_is_media", "1")
                .appendQueryParameter("redirect_url", redirectUrl)
                .appendQueryParameter("slot", "__slot__")
                .appendQueryParameter("check", "__check__")
                .appendQueryParameter("external_campaign_id", externalId)
                .build()
                .toString();
    }

    @Override
    protected void initHourlyImps() {
        // External campaigns skip the base class's hourly impression setup; all others run it
        // unchanged.
        if (!isExternal()) {
            super.initHourlyImps();
        }
    }

    public boolean isExternal() {
        return getType().equals(TYPE_EXTERNAL);
    }

    public String getExternalId() {
        // Never returns null: a null or empty id gives "".
        return TextUtils.isEmpty(externalId) ? "" : this.externalId;
    }

    /**
     * Package-private, so only code in this package can set it; createExternal sets it right after
     * build.
     */
    void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    /**
     * Mutable builder. The constructor needs only id and name; any field whose setter is not
     * called stays 0 or null. Each build() call returns a new Campaign.
     */
    public static class Builder {
        private int id;
        private String name;
        private String imageUrl;
        private String clickUrl;
        private String type;
        private int landingReward;
        private int baseReward;
        private int firstDisplayPriority;
        private int firstDisplayWeight;
        private int startedAt;
        private int endedAt;
        private String slot;
        private int ipu;
        private String displayType;

        public Builder(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * Both rewards are set together. In createExternal, landingReward comes from the caller
         * and baseReward from the generator.
         */
        public Builder setReward(int landingReward, int baseReward) {
            this.landingReward = landingReward;
            this.baseReward = baseReward;
            return this;
        }

        public Builder setPriority(int priority) {
            this.firstDisplayPriority = priority;
            return this;
        }

        public Builder setWeight(int weight) {
            this.firstDisplayWeight = weight;
            return this;
        }

        public Builder setDuration(int startedAt, int endedAt) {
            this.startedAt = startedAt;
            this.endedAt = endedAt;
            return this;
        }

        public Builder setSlot(String slot) {
            this.slot = slot;
            return this;
        }

        public Builder setIpu(int ipu) {
            this.ipu = ipu;
            return this;
        }

        public Builder setDisplayType(String displayType) {
            this.displayType = displayType;
            return this;
        }

        public Builder setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Campaign build() {
            return new Campaign(this);
        }
    }
}
