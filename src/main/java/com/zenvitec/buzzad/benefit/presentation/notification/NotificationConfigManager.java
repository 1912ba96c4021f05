/*
 * Keeps the per-unit NotificationConfig map in memory and mirrors it to a DataStore under one key.
 * It also keeps one hourly periodic work item running while any unit is registered. register
 * stores and saves the config, then enqueues the unique work with KEEP, so repeated registers
 * don't restart its schedule. unregister saves only when something was removed, and cancels the
 * work once the map is empty.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zenvitec.buzzad.benefit.core.io.DataStore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NotificationConfigManager {
    private final DataStore dataStore;
    private final Map<String, NotificationConfig> configs;

    private final static String KEY_CONFIG_MAP =
            "com.zenvitec.buzzad.benefit.presentation.notification.NOTIFICATION_CONFIG_MAP";

    public NotificationConfigManager() {
        this(Injection.createDataStore());
    }

    NotificationConfigManager(DataStore dataStore) {
        this.dataStore = dataStore;

        // Loads the whole map saved in earlier runs. The cast is unchecked, so stored values are
        // assumed to be NotificationConfig.
        Map map = dataStore.get(KEY_CONFIG_MAP, Map.class);
        if (map == null) {
            this.configs = new HashMap<>();
        } else {
            this.configs = (Map<String, NotificationConfig>) map;
        }
    }

    public void register(@NonNull String unitId, @NonNull NotificationConfig config) {
        configs.put(unitId, config);
        // The full map is written on every change. Registering an existing unit id replaces its
        // config.
        dataStore.set(KEY_CONFIG_MAP, configs);
        scheduleWork();
    }

    public void unregister(@NonNull String unitId) {
        if (configs.remove(unitId) != null) {
            dataStore.set(KEY_CONFIG_MAP, configs);
        }
        // Checked even when nothing was removed, so unregistering an unknown id while no units
        // remain still cancels the work.
        if (configs.isEmpty()) {
            cancelWork();
        }
    }

    Iterable<String> getUnitIds() {
        return configs.keySet();
    }

    NotificationConfig getConfig(@NonNull String unitId) {
        return configs.get(unitId);
    }

    @VisibleForTesting
    void scheduleWork() {
        PeriodicWorkRequest workRequest =
                new PeriodicWorkRequest.Builder(NotificationWorker.class, 1, TimeUnit.HOURS)
                        .build();
        WorkManager.getInstance()
            .enqueueUniquePeriodicWork("notification-work",
                    ExistingPeriodicWorkPolicy.KEEP,
                    workRequest);
    }

    @VisibleForTesting
    void cancelWork() {
        WorkManager.getInstance().cancelUniqueWork("notification-work");
    }
}
