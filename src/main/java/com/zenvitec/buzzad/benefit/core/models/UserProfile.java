/*
 * Immutable user identity and targeting data: ids, gender code, region, birth year, session key
 * and device id, under snake_case JSON keys for Gson. Changes go through the Builder, which copies
 * an existing profile, replaces chosen fields and builds a new one. equals and hashCode cover all
 * seven fields, so a rebuilt profile with no changed field equals the original and hashes the
 * same.
 */
package com.zenvitec.buzzad.benefit.core.models;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class UserProfile {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("gender")
    private String gender;

    @SerializedName("region")
    private String region;

    @SerializedName("ad_id")
    private String adId;

    @SerializedName("session_key")
    private String sessionKey;

    @SerializedName("birth_year")
    private int birthYear;

    /**
     * Defaults to 0 when absent, which isNotRegistered reads as unregistered.
     */
    @SerializedName("user_device_id")
    private int userDeviceId;

    /**
     * Package-private, so code outside this package creates profiles through the Builder.
     */
    UserProfile(String userId,
                String gender,
                String region,
                String adId,
                String sessionKey,
                int birthYear,
                int userDeviceId) {
        this.userId = userId;
        this.gender = gender;
        this.region = region;
        this.adId = adId;
        this.sessionKey = sessionKey;
        this.birthYear = birthYear;
        this.userDeviceId = userDeviceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getGender() {
        return gender;
    }

    public String getRegion() {
        return region;
    }

    public String getAdId() {
        return adId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public int getUserDeviceId() {
        return userDeviceId;
    }

    /**
     * Only 0 means unregistered; any other device id, including a negative one, counts as
     * registered.
     */
    public boolean isNotRegistered() {
        return userDeviceId == 0;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof rejects null and unrelated classes, but accepts subclasses of UserProfile.
        if (!(obj instanceof UserProfile)) {
            return false;
        }

        UserProfile targetUserProfile = (UserProfile) obj;

        // The int fields are boxed to Integer for valuesEqual and compare by value; two null
        // strings count as equal.
        return valuesEqual(userId, targetUserProfile.getUserId())
                && valuesEqual(gender, targetUserProfile.getGender())
                && valuesEqual(region, targetUserProfile.getRegion())
                && valuesEqual(adId, targetUserProfile.getAdId())
                && valuesEqual(sessionKey, targetUserProfile.getSessionKey())
                && valuesEqual(birthYear, targetUserProfile.getBirthYear())
                && valuesEqual(userDeviceId, targetUserProfile.getUserDeviceId());
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal profiles get equal hashes;
        // the ints are boxed into the array.
        return Arrays.hashCode(new Object[]{
                userId, gender, region, adId, sessionKey, birthYear, userDeviceId});
    }

    /**
     * The reference check covers two nulls; otherwise a null obj1 is unequal to any non-null obj2.
     */
    private static boolean valuesEqual(Object obj1, Object obj2) {
        return (obj1 == obj2) || (obj1 != null && obj1.equals(obj2));
    }

    /**
     * Mirrors UserProfile's fields. Each setter returns this for chaining, and fields never set
     * keep the starting profile's values.
     */
    public static class Builder {
        private String userId;
        private String gender;
        private String region;
        private String adId;
        private String sessionKey;
        private int birthYear;
        private int userDeviceId;

        /**
         * A null profile starts from null strings and zero ints, so the built profile is
         * unregistered until a device id is set.
         */
        public Builder(@Nullable UserProfile userProfile) {
            if (userProfile != null) {
                this.userId = userProfile.getUserId();
                this.gender = userProfile.getGender();
                this.region = userProfile.getRegion();
                this.adId = userProfile.getAdId();
                this.sessionKey = userProfile.getSessionKey();
                this.birthYear = userProfile.getBirthYear();
                this.userDeviceId = userProfile.getUserDeviceId();
            }
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder gender(Gender gender) {
            // Only MALE becomes "M"; FEMALE and also null become "F". Example: gender(null) stores
            // "F".
            this.gender = (gender == Gender.MALE) ? "M" : "F";
            return this;
        }

        public Builder region(String region) {
            this.region = region;
            return this;
        }

        public Builder adId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder sessionKey(String sessionKey) {
            this.sessionKey = sessionKey;
            return this;
        }

        public Builder birthYear(int birthYear) {
            this.birthYear = birthYear;
            return this;
        }

        public Builder userDeviceId(int userDeviceId) {
            this.userDeviceId = userDeviceId;
            return this;
        }

        public UserProfile build() {
            // Each call creates a new profile from the current builder state, so one builder can
            // produce several profiles.
            return new UserProfile(userId,
                    gender,
                    region,
                    adId,
                    sessionKey,
                    birthYear,
                    userDeviceId);
        }
    }

    /**
     * The profile stores gender as the string "M" or "F", not as this enum.
     */
    public enum Gender {
        MALE, FEMALE
    }
}
