package com.zenvitec.buzzscreen.sdk;

/**
 * The publisher's user as the lock-screen server knows it, kept in the SDK preference store.
 * userId is the publisher's own id (sent as unit_device_token); userDeviceId is the id the server
 * gave this device at init (0 until then).
 */
public class UserProfile {
    private static final int CUSTOM_TARGET_LIMIT = 3;

    private final PreferenceStore preferenceStore;

    UserProfile(PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    public String getUserId() {
        return preferenceStore.getString("user_id", "");
    }

    public void setUserId(String userId) {
        preferenceStore.putStringAndSync("user_id", userId == null ? "" : userId);
    }

    public int getUserDeviceId() {
        return preferenceStore.getInt("user_device_id", 0);
    }

    public void setUserDeviceId(int userDeviceId) {
        preferenceStore.putIntAndSync("user_device_id", userDeviceId);
    }

    public int getBirthYear() {
        return preferenceStore.getInt("user_birth_year", 0);
    }

    public void setBirthYear(int birthYear) {
        preferenceStore.putIntAndSync("user_birth_year", birthYear);
    }

    public String getGender() {
        return preferenceStore.getString("user_gender", "");
    }

    public void setGender(String gender) {
        preferenceStore.putStringAndSync("user_gender", gender == null ? "" : gender);
    }

    public String getRegion() {
        return preferenceStore.getString("user_region", "");
    }

    /**
     * Targets are numbered from 1 to getCustomTargetLimit(); an unset one is "".
     */
    public String getCustomTarget(int index) {
        return preferenceStore.getString("user_custom_target_" + index, "");
    }

    public static int getCustomTargetLimit() {
        return CUSTOM_TARGET_LIMIT;
    }

    /**
     * 0 marks the publisher's login token as invalid.
     */
    public void setLoginTokenState(int state) {
        preferenceStore.putIntAndSync("login_token_state", state);
    }

    public boolean isForceAllocationPullEnabled() {
        return preferenceStore.getBoolean("force_allocation_pull_enabled", false);
    }

    public void setForceAllocationPull(boolean enabled) {
        preferenceStore.putBooleanAndSync("force_allocation_pull_enabled", enabled);
    }

    void clear() {
        preferenceStore.remove("user_id");
        preferenceStore.remove("user_gender");
        preferenceStore.remove("user_birth_year");
        preferenceStore.remove("user_region");
        preferenceStore.remove("user_device_id");
        for (int i = 1; i <= CUSTOM_TARGET_LIMIT; i++) {
            preferenceStore.remove("user_custom_target_" + i);
        }
        preferenceStore.remove("login_token_state");
    }
}
