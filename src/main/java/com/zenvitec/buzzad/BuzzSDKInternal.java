package com.zenvitec.buzzad;

/**
 * Process-wide SDK state shared by the request classes.
 */
public class BuzzSDKInternal {
    private static final BuzzSDKInternal instance = new BuzzSDKInternal();

    private final UserProfile userProfile = new UserProfile();

    public static BuzzSDKInternal getInstance() {
        return instance;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }
}
