/*
 * Immutable holder of the user's autoplay choice, read and written by Gson under the
 * "autoplay_type" key. New values come from a Builder that starts from an existing instance, or
 * from ON_WIFI when none is given.
 */
package com.zenvitec.buzzad.benefit.core.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class UserPreferences {

    @SerializedName("autoplay_type")
    private AutoplayType autoplayType;

    /**
     * Package-private, so code outside this package creates instances through the Builder.
     */
    UserPreferences(AutoplayType autoplayType) {
        this.autoplayType = autoplayType;
    }

    public AutoplayType getAutoplayType() {
        return autoplayType;
    }

    public static class Builder {
        private AutoplayType autoplayType = AutoplayType.ON_WIFI;

        public Builder(UserPreferences userProfile) {
            // Copies the given instance's value even if it is null, so ON_WIFI is the default only
            // when no instance is passed.
            if(userProfile != null) {
                this.autoplayType = userProfile.getAutoplayType();
            }
        }

        public Builder autoplayType(@NonNull AutoplayType autoplayType) {
            this.autoplayType = autoplayType;
            return this;
        }

        public UserPreferences build() {
            return new UserPreferences(autoplayType);
        }
    }
}
