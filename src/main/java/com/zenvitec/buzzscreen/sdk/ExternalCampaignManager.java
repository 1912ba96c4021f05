/*
 * Counts impressions of external campaigns in two ways. One is an in-memory per-package tally,
 * reported as a string by getExtImp and emptied by clearExtImp. The other is a set of daily
 * counters in the PreferenceStore, each stored as a day value next to a count. A count is used
 * only when its stored day equals Utils.getLocalToday() and reads as 0 otherwise; incrementing on
 * a new day rewrites the day and restarts at 1. impressionCount caches today's stored impression
 * count and is updated by refresh and addImpression.
 */
package com.zenvitec.buzzscreen.sdk;

import android.support.annotation.RestrictTo;

import com.zenvitec.locker.Utils;

import java.util.HashMap;

import static android.support.annotation.RestrictTo.Scope.LIBRARY_GROUP;

@RestrictTo(LIBRARY_GROUP)
public class ExternalCampaignManager {
    // External impression counts
    private final HashMap<String, Integer> impressionCounts = new HashMap<>(); // key: (packageName)::
    private int impressionCount = 0;
    /**
     * Both limits default to 3; nothing in this class compares a count against them.
     */
    private int impressionLimit = 3;
    private int addLimit = 3;
    private int addCount = 0;

    private final PreferenceStore preferenceStore;

    public ExternalCampaignManager(PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    public ExternalCampaignManager() {
        this(BuzzScreen.getInstance().getPreferenceStore());
    }

    @RestrictTo(LIBRARY_GROUP)
    public String getExtImp() {
        // Tracking
        StringBuilder extImpCounts = new StringBuilder();
        for (String key : impressionCounts.keySet()) {
            extImpCounts.append(key);
            // HashMap iteration order is unspecified, so {"a::"→2, "b::"→1} can give "a::2,b::1"
            // or "b::1,a::2".
            extImpCounts.append(impressionCounts.get(key).toString());
            extImpCounts.append(",");
        }
        // Drops the trailing comma; with no entries the result is "".
        return extImpCounts.length() > 0 ? extImpCounts.substring(0, extImpCounts.length() - 1) : "";
    }

    void countExtImp(String packageName) {
        String key = packageName.concat("::");
        if (impressionCounts.containsKey(key)) {
            Integer count = impressionCounts.get(key);
            // The Integer is unboxed, incremented and reboxed, so the put is needed to store the
            // new value.
            count++;
            impressionCounts.put(key, count);
        } else {
            impressionCounts.put(key, 1);
        }
    }

    @RestrictTo(LIBRARY_GROUP)
    public void clearExtImp() {
        impressionCounts.clear();
    }

    /**
     * Reloads today's count of external impressions; it starts at 0 on a new day.
     */
    void refresh() {
        impressionCount = getTodayImpressionCount();
    }

    /**
     * Counts an impression of an external campaign today and in the impression/ report.
     */
    void addImpression(String externalId) {
        incrementTodayImpressionCount();
        // Re-reads after the write so the cached field matches the stored count.
        impressionCount = getTodayImpressionCount();
        // The external id is what gets tallied under the "::" key.
        countExtImp(externalId);
    }

    int getImpressionCount() {
        return impressionCount;
    }

    void setImpressionCount(int impressionCount) {
        this.impressionCount = impressionCount;
    }

    int getImpressionLimit() {
        return impressionLimit;
    }

    void setImpressionLimit(int impressionLimit) {
        this.impressionLimit = impressionLimit;
    }

    int getAddLimit() {
        return addLimit;
    }

    void setAddLimit(int addLimit) {
        this.addLimit = addLimit;
    }

    int getAddCount() {
        return addCount;
    }

    void setAddCount(int addCount) {
        this.addCount = addCount;

    }

    int getTodayImpressionCount() {
        return getTodayCount("external_impression_day",
                "external_impression_count");
    }

    void incrementTodayImpressionCount() {
        incrementTodayCount("external_impression_day",
                "external_impression_count");
    }

    int getTodayAddCount() {
        return getTodayCount("external_add_day",
                "external_add_count");
    }

    void incrementTodayAddCount() {
        incrementTodayCount("external_add_day",
                "external_add_count");
    }

    /**
     * Example: stored day equals today and count 4 gives 4. A stored day of yesterday gives 0 even
     * though 4 is still in the store.
     */
    private int getTodayCount(String keyDay, String keyCount) {
        int today = Utils.getLocalToday();
        int day = preferenceStore.getInt(keyDay, 0);
        if (day == today) {
            return preferenceStore.getInt(keyCount, 0);
        }

        return 0;
    }

    private void incrementTodayCount(String keyDay, String keyCount) {
        int today = Utils.getLocalToday();
        int day = preferenceStore.getInt(keyDay, 0);
        if (day == today) {
            int todayCount = preferenceStore.getInt(keyCount, 0);
            // Pre-increment stores count + 1.
            preferenceStore.putInt(keyCount, ++todayCount);
        } else {
            // On a new day the stored day moves to today and the count restarts at 1, whatever was
            // stored before.
            preferenceStore.putInt(keyDay, today);
            preferenceStore.putInt(keyCount, 1);
        }
    }
}
