package com.zenvitec.buzzscreen.sdk;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

/**
 * Keys of the event-tracking service, as answered by init_sdk/ and kept by Analytics.
 */
public class EventKeys {
    @SerializedName("event_api_key")
    private String eventApiKey;
    @SerializedName("event_app_id")
    private String eventAppId;
    @SerializedName("guid")
    private String eventGuid;
    /**
     * Seconds between event uploads.
     */
    @SerializedName("event_period")
    private int eventPeriod;
    /**
     * Event types not to send.
     */
    @SerializedName("event_type_filter")
    private Set<String> eventTypeFilter;

    public EventKeys(String eventApiKey, String eventAppId, String eventGuid, int eventPeriod, Set<String> eventTypeFilter) {
        this.eventApiKey = eventApiKey;
        this.eventAppId = eventAppId;
        this.eventGuid = eventGuid;
        this.eventPeriod = eventPeriod;
        this.eventTypeFilter = eventTypeFilter;
    }

    public String getEventApiKey() {
        return eventApiKey;
    }

    public String getEventAppId() {
        return eventAppId;
    }

    public String getEventGuid() {
        return eventGuid;
    }

    public int getEventPeriod() {
        return eventPeriod;
    }

    public void setEventPeriod(int eventPeriod) {
        this.eventPeriod = eventPeriod;
    }

    public Set<String> getEventTypeFilter() {
        return eventTypeFilter;
    }

    public void setEventTypeFilter(Set<String> eventTypeFilter) {
        this.eventTypeFilter = eventTypeFilter;
    }

    /**
     * True once the service has handed out the api key, app id and guid.
     */
    public boolean isInitialized() {
        return !NotificationConfigDefaults.isNullOrEmpty(eventApiKey)
                && !NotificationConfigDefaults.isNullOrEmpty(eventAppId)
                && !NotificationConfigDefaults.isNullOrEmpty(eventGuid);
    }

    @Override
    public String toString() {
        return "EventKeys{apiKey=" + eventApiKey + ", appId=" + eventAppId + ", guid=" + eventGuid
                + ", period=" + eventPeriod + ", typeFilter=" + eventTypeFilter + "}";
    }
}
