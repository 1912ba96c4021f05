/*
 * Sets up the ad-benefit feed and its notification for one unit ID and carries older saved
 * settings forward. The constructor builds a feed config with the app's toolbar holder, embeds it
 * in the notification config and creates the notification handler, which setRegister,
 * isRegistered, startFeedActivity and requestOnce then drive. getMigrationVersion infers how old
 * the stored settings are; migrate applies each step from that version up to 2 and then records 2
 * in BilliPrefs.
 */
package com.zenvitec.adhours.home.benefit;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.zenvitec.adhours.R;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.notification.NotificationConfig;
import com.zenvitec.buzzad.benefit.presentation.notification.NotificationHandler;
import com.zenvitec.buzzad.benefit.presentation.notification.NotificationWorker;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedNotificationController {

    private static final String MIGRATION_VERSION_KEY = "buzzad_benefit_config_migration_version";
    /**
     * migrate stores this value under MIGRATION_VERSION_KEY when it finishes; a lower inferred
     * value means migration steps are still pending.
     */
    private static final int CURRENT_MIGRATION_VERSION = 2;

    private final SharedPreferences preferences;
    private final NotificationHandler notificationHandler;
    private final FeedConfig feedConfig;
    private final NotificationConfig notificationConfig;
    private final Context context;

    public FeedNotificationController(Context context) {
        this(context, "YOUR_BUZZAD_BENEFIT_UNIT_ID");
    }

    public FeedNotificationController(Context context, String unitId) {
        this.context = context;
        preferences = context.getSharedPreferences("BilliPrefs", Context.MODE_PRIVATE);
        feedConfig = new FeedConfig.Builder(unitId)
                .feedToolbarHolderClass(BilliFeedToolbarHolder.class)
                .articlesEnabled(true)
                .build();
        notificationConfig = new NotificationConfig.Builder(unitId)
                .putExtra("com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_CONFIG", feedConfig)
                .iconResourceId(R.drawable.ic_notification)
                .build();
        notificationHandler = new NotificationHandler(notificationConfig);
    }

    public void setRegister(boolean register) {
        if (register) {
            notificationHandler.register();
        } else {
            notificationHandler.unregister();
        }
    }

    public boolean isRegistered() {
        return notificationHandler.isRegistered();
    }


    public void startFeedActivity() {
        FeedHandler feedHandler = new FeedHandler(feedConfig);
        feedHandler.startFeedActivity(context);
    }

    public void requestOnce() {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotificationWorker.class).build();
        // Queues a single NotificationWorker run through WorkManager without checking
        // isRegistered.
        WorkManager.getInstance().enqueue(request);
    }

    private int getMigrationVersion() {
        // With no stored version, the version is inferred: legacy data under "user-preferences"
        // gives 0, the old migrated flag gives 1, and anything else falls through to getInt's
        // default of 2, so nothing needs migrating.
        if (!preferences.contains(MIGRATION_VERSION_KEY)) {
            SharedPreferences legacyPreferences = context.getSharedPreferences("buzzad.benefit.100000050", Context.MODE_PRIVATE);
            if (legacyPreferences != null && legacyPreferences.contains("user-preferences")) {
                return 0;
            } else if (preferences.getBoolean("buzzad_benefit_config_migrated", false)) {
                return 1;
            }
        }

        return preferences.getInt(MIGRATION_VERSION_KEY, CURRENT_MIGRATION_VERSION);
    }

    public boolean isMigrationNeeded() {
        return getMigrationVersion() < CURRENT_MIGRATION_VERSION;
    }

    public void migrate() {
        // Steps run in order from the inferred version: starting at 0 runs the legacy import and
        // then step 1, starting at 1 runs only step 1, and starting at 2 runs none.
        for(int migrationVersion = getMigrationVersion(); migrationVersion < CURRENT_MIGRATION_VERSION; migrationVersion++){
            switch (migrationVersion) {
                case 0:
                    SharedPreferences legacyPreferences = context.getSharedPreferences("buzzad.benefit.100000050", Context.MODE_PRIVATE);
                    if (legacyPreferences != null && legacyPreferences.getString("user-preferences", null) != null) {
                        try {
                            JSONObject userPreferencesJson = new JSONObject(legacyPreferences.getString("user-preferences", null));
                            // Only a true notification_enabled in the legacy JSON registers; a
                            // missing or false flag leaves registration unchanged, and JSON that
                            // fails to parse is skipped without notice.
                            if (userPreferencesJson.optBoolean("notification_enabled")) {
                                setRegister(true);
                            }
                            legacyPreferences.edit().remove("notification_enabled").apply();
                        } catch (JSONException ignored) {
                        }
                    }
                    break;
                case 1:
                    // Re-applies the handler's current registration state by registering or
                    // unregistering to match it.
                    setRegister(isRegistered());
                    preferences.edit().remove("buzzad_benefit_config_migrated").apply();
                    break;
                default:
                    break;
            }
        }

        // Writing 2 makes later getMigrationVersion calls skip the inference; without it, legacy
        // data would still be found and the steps would run again on every call.
        preferences.edit().putInt(MIGRATION_VERSION_KEY, CURRENT_MIGRATION_VERSION).apply();
    }
}
