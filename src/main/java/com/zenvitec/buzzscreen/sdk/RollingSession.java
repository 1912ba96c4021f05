package com.zenvitec.buzzscreen.sdk;

import java.util.UUID;

/**
 * One run through an allocated campaign list: its id and the position now shown. Filled into
 * click and tracker URLs as __session_id__ and __position__.
 */
public class RollingSession {
    private String sessionId = UUID.randomUUID().toString();
    private int campaignPosition;

    public String getSessionId() {
        return sessionId;
    }

    public int getCampaignPosition() {
        return campaignPosition;
    }

    void setCampaignPosition(int campaignPosition) {
        this.campaignPosition = campaignPosition;
    }

    void renew() {
        sessionId = UUID.randomUUID().toString();
        campaignPosition = 0;
    }
}
