package com.zenvitec.buzzad;

/**
 * Targeting data sent with ad requests; empty values are left out of the request.
 */
public class UserProfile {
    private String birthday;
    private String gender;

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }
}
