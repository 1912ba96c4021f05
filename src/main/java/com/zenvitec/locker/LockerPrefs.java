/*
 * Provides static typed accessors over PrefStore keys, each returning a default when the key is
 * unset: the last base init time and its period (default 3600), an auto-reward counter, and the
 * participated-campaign record.
 */
package com.zenvitec.locker;

import java.util.Locale;

class LockerPrefs {
    public static int getLastBaseInitTime() {
        return PrefStore.getInt("last_base_init_time", 0);
    }

    public static void setLastBaseInitTime(int lastBaseInitTime) {
        PrefStore.putInt("last_base_init_time", lastBaseInitTime);
    }

    public static int getBaseInitPeriod() {
        return PrefStore.getInt("base_init_period", 3600);
    }

    public static void setBaseInitPeriod(int baseInitPeriod) {
        PrefStore.putInt("base_init_period", baseInitPeriod);
    }

    public static int getAutoRewardReceivedCounter() {
        return PrefStore.getInt("auto_reward_received_counter", 0);
    }

    public static void setAutoRewardReceivedCounter(int autoRewardReceivedCounter) {
        PrefStore.putInt("auto_reward_received_counter", autoRewardReceivedCounter);
    }

    public static String getParticipatedCampaign() {
        return PrefStore.getString("participated_campaign", "");
    }

    /**
     * The record covers a single campaign, stored as "campId:key1,key2,". The same campaign
     * appends its key, while a different campaign replaces the record. For example, "12:a," plus
     * (12, "b") gives "12:a,b,", and then (7, "c") gives "7:c,".
     */
    public static void addParticipatedCampaign(int campId, String rewardKey) {
        String campRewardKeyList = getParticipatedCampaign();

        if (campRewardKeyList.length() > 0) {
            int campIdFromPref = Integer.parseInt(campRewardKeyList.split(":")[0]);

            if (campId == campIdFromPref) {
                PrefStore.putString("participated_campaign", campRewardKeyList + rewardKey + ",");
            } else {
                PrefStore.putString("participated_campaign", String.format(Locale.US, "%d:%s,", campId, rewardKey));
            }
        } else {
            PrefStore.putString("participated_campaign", String.format(Locale.US, "%d:%s,", campId, rewardKey));
        }
    }
}
