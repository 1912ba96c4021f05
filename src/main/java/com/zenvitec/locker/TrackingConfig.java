/*
 * Holds mutable tracking limits and counters with their defaults: at most 10 impressions, a
 * minimum interval of 1, a 10-minute cache duration, and counters starting at zero; clickUrl and
 * blockedKeys start as null. Only the blockedKeys accessors are synchronized, and the other fields
 * are read and written without locking.
 */
package com.zenvitec.locker;

import java.util.Collection;

/**
 * Holds configuration values with their defaults.
 */

class TrackingConfig {
    private int requestCount = 0;
    private int impressionCount = 0;
    private int maxImpressions = 10;
    private int minInterval = 1;
    private String clickUrl;
    private int failureCount = 0;
    /**
     * 1000 * 60 * 10 = 600000 ms, which is 10 minutes; the int product fits before it widens to
     * long.
     */
    private long cacheDurationMs = 1000 * 60 * 10;
    private Collection<String> blockedKeys;

    /**
     * Returns the stored collection itself, so callers share it with any later reader.
     */
    public synchronized Collection<String> getBlockedKeys() {
        return blockedKeys;
    }

    public synchronized void setBlockedKeys(Collection<String> blockedKeys) {
        this.blockedKeys = blockedKeys;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public int getImpressionCount() {
        return impressionCount;
    }

    public void setImpressionCount(int impressionCount) {
        this.impressionCount = impressionCount;
    }

    public int getMaxImpressions() {
        return maxImpressions;
    }

    public void setMaxImpressions(int maxImpressions) {
        this.maxImpressions = maxImpressions;
    }

    public int getMinInterval() {
        return minInterval;
    }

    public void setMinInterval(int minInterval) {
        this.minInterval = minInterval;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public int getFailureCount() {
        return failureCount;
    }

    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }

    public long getCacheDurationMs() {
        return cacheDurationMs;
    }

    public void setCacheDurationMs(long cacheDurationMs) {
        this.cacheDurationMs = cacheDurationMs;
    }
}
