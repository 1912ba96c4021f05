package com.zenvitec.core.model.object;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenvitec.buzzscreen.sdk.feed.model.LandingType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One campaign of the ad server's campaign list, read by Gson (camelCase keys: id, name, ttl,
 * landingType, integrationType, callToAction, creative, impressionTrackers, clickTrackers,
 * failTrackers).
 *
 * <p>The server puts integrationType and landingType on the campaign, not in "creative", so
 * {@link #getCreative()} builds the Creative subclass for integrationType from the raw creative
 * object and hands both values to it.</p>
 */
public class Campaign {

    protected int id;
    protected String name;
    /**
     * Time to live in seconds.
     */
    protected long ttl;
    protected int landingType;
    protected String integrationType;
    protected String callToAction;
    protected JsonObject creative;
    protected List<String> impressionTrackers;
    protected List<String> clickTrackers;
    protected List<String> failTrackers;
    protected boolean offlineCampaign;

    private transient Creative parsedCreative;
    /**
     * Values the presenters put for tracking logs.
     */
    private transient Map<String, Object> trackingParams;

    public int getId() {
        return id;
    }

    public long getTtl() {
        return ttl;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public List<String> getImpressionTrackers() {
        return impressionTrackers;
    }

    public List<String> getClickTrackers() {
        return clickTrackers;
    }

    public List<String> getFailTrackers() {
        return failTrackers;
    }

    public boolean isOfflineCampaign() {
        return offlineCampaign;
    }

    /**
     * Built once; later calls return the same instance, so changes made to it stay.
     */
    public synchronized Creative getCreative() {
        if (parsedCreative == null) {
            Creative.IntegrationType type = Creative.IntegrationType.get(integrationType);
            parsedCreative = new Gson().fromJson(creative == null ? new JsonObject() : creative, type.creativeClass);
            parsedCreative.type = type;
            parsedCreative.landingType = LandingType.get(String.valueOf(landingType));
        }
        return parsedCreative;
    }

    public synchronized void put(String key, Object value) {
        if (trackingParams == null) {
            trackingParams = new HashMap<>();
        }
        trackingParams.put(key, value);
    }

    public synchronized void putAll(Map<String, Object> params) {
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public synchronized String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", name='" + name + "', integrationType=" + integrationType
                + (trackingParams == null ? "" : ", params=" + trackingParams) + '}';
    }
}
