/*
 * Keeps a lazily created, process-wide NotificationConfigManager and builds the preference-backed
 * DataStore it saves to. The store key is a fixed prefix with the app id from the shared core
 * appended, so each app id gets its own store.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.io.ByteStreamSerializer;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;

public class Injection {
    private static Injection instance;

    private NotificationConfigManager configManager;

    private static final String PREFERENCE_STORE_KEY =
            "com.zenvitec.buzzad.benefit.presentation.notification.PREFERENCE_STORE_KEY";

    private static Injection getInstance() {
        // Only the creation of the Injection instance is locked.
        synchronized (Injection.class) {
            if (instance == null) {
                instance = new Injection();
            }
        }
        return instance;
    }

    static NotificationConfigManager getNotificationConfigManager() {
        Injection injection = getInstance();
        // The manager is created on first request. Its constructor reads the stored configs
        // through createDataStore, so the shared core must be set up before the first call.
        if (injection.configManager == null) {
            injection.configManager = new NotificationConfigManager();
        }

        return injection.configManager;
    }

    static DataStore createDataStore() {
        Context context = BuzzAdBenefit.getInstance().getCore().getApplicationContext();
        // For example, an app id of 123 gives the prefix with 123 appended directly after it.
        String key = PREFERENCE_STORE_KEY + BuzzAdBenefit.getInstance().getCore().getAppId();
        return new PreferenceStore(context,
                key,
                new ByteStreamSerializer());
    }
}
