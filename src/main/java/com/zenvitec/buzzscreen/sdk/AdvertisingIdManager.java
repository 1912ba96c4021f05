/*
 * Keeps the advertising id and the limit-ad-tracking flag in the PreferenceStore and refreshes
 * them through AdvertisingIdClientAsyncTask. loadInfo answers from stored values while the last
 * request is recent and the stored id is real. Otherwise it records the request time, starts the
 * task, and the task's three callbacks update the store and report to the listener. The static
 * methods always use BuzzScreen's store, while instance methods use the store passed in. When no
 * real id is known, a random "bifa"-prefixed id is used instead.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;

import com.zenvitec.locker.Utils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

public class AdvertisingIdManager {

    private final Context context;
    private final PreferenceStore preferenceStore;

    public AdvertisingIdManager(Context context) {
        this(context, BuzzScreen.getInstance().getPreferenceStore());
    }

    public AdvertisingIdManager(Context context, PreferenceStore preferenceStore) {
        this.context = context;
        this.preferenceStore = preferenceStore;
    }

    /**
     * The temporary id is created once and persisted under "adid_temp", so later calls return the
     * same value.
     */
    public static String generateTempId() {
        String Id = BuzzScreen.getInstance().getPreferenceStore().getString("adid_temp", "");
        if ("".equals(Id)) {
            Id = "bifa" + UUID.randomUUID().toString();
            BuzzScreen.getInstance().getPreferenceStore().putStringAndSync("adid_temp", Id);
        }
        return Id;
    }

    public static String getAdid() {
        // The default argument is evaluated before the lookup, so this call may create and save a
        // temporary id even when "adid" is stored.
        return BuzzScreen.getInstance().getPreferenceStore().getString("adid", generateTempId());
    }

    public static boolean getIsLimitAdTrackingEnabled() {
        return BuzzScreen.getInstance().getPreferenceStore().getBoolean("adid_limit_ad_tracking_enabled", false);
    }

    /**
     * The "bifa" prefix marks ids from generateTempId, so a stored temporary id counts as invalid
     * and forces a fresh request.
     */
    private boolean isInvalidAdid(String adid) {
        return NotificationConfigDefaults.isNullOrEmpty(adid) ||
               adid.startsWith("bifa");
    }

    public void loadInfo(final AdIdListener listener) {

        final String adid = preferenceStore.getString("adid", "");
        final boolean limitAdTracking = preferenceStore.getBoolean("adid_limit_ad_tracking_enabled", false);
        // The cache check compares now against the stored request time plus 43200; with a last
        // request at 1000, stored values are returned until now reaches 44200.
        final int now = Utils.getCurrentTimestamp();

        // Re-request at most every 12 hours while a real adid is stored
        if (now < preferenceStore.getInt("adid_last_request_time", 0) + 43200 &&
                !isInvalidAdid(adid)) {

            if (listener != null) {
                listener.onAdIdResult(adid, limitAdTracking);
            }
            return;
        }

        // The request time is stored before the task starts, so calls made while it runs take the
        // cached path when a real id is stored.
        preferenceStore.putIntAndSync("adid_last_request_time", now);

        AdvertisingIdClientAsyncTask advertisingIdClientAsyncTask = new AdvertisingIdClientAsyncTask(context, new AdvertisingIdClientAsyncTask.TaskListener() {
            @Override
            public void onSuccess(AdvertisingIdClient.Info adInfo) {

                // 무조건 성공일 때만 기억한다.
                String newAdid = adInfo.getId();

                // A change in either the id or the flag also sets need_device_init_for_update in
                // the store.
                if (!adid.equals(newAdid)) {
                    preferenceStore.putBooleanAndSync("need_device_init_for_update", true);
                    preferenceStore.putStringAndSync("adid", newAdid);
                }
                boolean newLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();

                if (limitAdTracking != newLimitAdTrackingEnabled) {
                    preferenceStore.putBooleanAndSync("need_device_init_for_update", true);
                    preferenceStore.putBooleanAndSync("adid_limit_ad_tracking_enabled", newLimitAdTrackingEnabled);
                }

                if (listener != null) {
                    listener.onAdIdResult(newAdid, newLimitAdTrackingEnabled);
                }
            }

            @Override
            public void onTempError() {
                // 일시적 오류일 때는 기억하지 않는다.
                preferenceStore.putIntAndSync("adid_last_request_time", 0);

                // Resetting the request time to 0 above lets the next loadInfo retry at once,
                // which onFail does not do. With no stored id, the temporary id is saved under
                // "adid" so getAdid returns it; an existing id is left as is.
                if (NotificationConfigDefaults.isNullOrEmpty(adid)) {
                    String tempId = generateTempId();
                    preferenceStore.putStringAndSync("adid", tempId);
                }

                if (listener != null) {
                    listener.onAdIdResult(getAdid(), limitAdTracking);
                }
            }

            @Override
            public void onFail() {
                // 영구적 오류거나 adid를 확인할 수 없는 때
                if (NotificationConfigDefaults.isNullOrEmpty(adid)) {
                    String tempId = generateTempId();
                    preferenceStore.putStringAndSync("adid", tempId);
                }

                if (listener != null) {
                    listener.onAdIdResult(getAdid(), limitAdTracking);
                }
            }
        });

        advertisingIdClientAsyncTask.execute();
    }

    public interface AdIdListener {
        void onAdIdResult(String adid, boolean limitAdTracking);
    }
}
