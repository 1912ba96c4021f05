/*
 * Collects device, unit, campaign and reward values through chained setters and turns them into an
 * MD5 hex digest of a single colon-joined string. The setters may be called in any order before
 * build. Unset strings are formatted as "null" and unset ints as 0.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class ChecksumBuilder {
    private String deviceId;
    private String ifa;
    private String unitDeviceToken;
    private String unitId;

    private String campaignId;
    private String campaignType;
    private String campaignName;
    private String campaignOwnerId;
    private String campaignIsMedia;

    private int slot;
    private int reward;
    private int baseReward;

    public String build() {
        // Locale.US keeps the %d fields as ASCII digits whatever the device locale. The field
        // order is fixed, so reordering changes every digest. For example, deviceId "d" with all
        // other strings unset and all ints 0 gives
        // "buz:d:null:null:null:null:null:null:null:null:0:0:0".
        String raw = String.format(
                Locale.US,
                "buz:%s:%s:%s:%s:%s:%s:%s:%s:%s:%d:%d:%d",
                deviceId,
                ifa,
                unitDeviceToken,
                unitId,
                campaignId,
                campaignType,
                campaignName,
                campaignOwnerId,
                campaignIsMedia,
                slot,
                reward,
                baseReward);

        return md5(raw);
    }

    public ChecksumBuilder deviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public ChecksumBuilder ifa(String ifa) {
        this.ifa = ifa;
        return this;
    }

    public ChecksumBuilder unitDeviceToken(String unitDeviceToken) {
        this.unitDeviceToken = unitDeviceToken;
        return this;
    }

    public ChecksumBuilder unitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public ChecksumBuilder campaignId(String campaignId) {
        this.campaignId = campaignId;
        return this;
    }

    public ChecksumBuilder campaignType(String campaignType) {
        this.campaignType = campaignType;
        return this;
    }

    public ChecksumBuilder campaignName(String campaignName) {
        this.campaignName = campaignName;
        return this;
    }

    public ChecksumBuilder campaignOwnerId(String campaignOwnerId) {
        this.campaignOwnerId = campaignOwnerId;
        return this;
    }

    public ChecksumBuilder campaignIsMedia(String campaignIsMedia) {
        this.campaignIsMedia = campaignIsMedia;
        return this;
    }

    public ChecksumBuilder slot(int slot) {
        this.slot = slot;
        return this;
    }

    public ChecksumBuilder reward(int reward) {
        this.reward = reward;
        return this;
    }

    public ChecksumBuilder baseReward(int baseReward) {
        this.baseReward = baseReward;
        return this;
    }

    /**
     * Returns the 16-byte digest as 32 lowercase hex characters, or null if the platform has no
     * MD5 implementation.
     */
    private String md5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII values are hashed as that
            // charset encodes them.
            md.update(md5.getBytes());
            byte[] bytes = md.digest();

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                // leaving a zero-padded pair. For example, byte 0x0A gives 266, then "10a", then
                // "0a".
                builder.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

}
