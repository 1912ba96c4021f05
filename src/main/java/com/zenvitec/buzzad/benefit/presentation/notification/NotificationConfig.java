/*
 * Serializable per-unit notification settings: unit id, small-icon resource id, extras copied into
 * the tap intent, and the name of the NotificationUpdater class. The updater is kept as a class
 * name rather than a Class object. buildNotificationUpdater creates the updater by reflection and
 * falls back to DefaultNotificationUpdater on the failures it catches. Builder sets the defaults:
 * icon id 0 and DefaultNotificationUpdater.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NotificationConfig implements Serializable {
    private static final String TAG = NotificationConfig.class.getSimpleName();
    /**
     * Fixed so that configs saved by NotificationConfigManager can still be deserialized after
     * compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private final String unitId;
    private final int iconResourceId;
    /**
     * Values must be Serializable for this object's own serialization and for Intent.putExtra in
     * NotificationIntentBuilder.
     */
    private final Map<String, Serializable> extra;
    private final String notificationUpdaterClassName;

    @VisibleForTesting
    NotificationConfig(String unitId, int iconResourceId, Map<String, Serializable> extra, Class<? extends NotificationUpdater> updaterClass) {
        this.unitId = unitId;
        this.iconResourceId = iconResourceId;
        this.extra = extra;
        // A null class leaves the name null, and buildNotificationUpdater then returns the default
        // updater.
        this.notificationUpdaterClassName = updaterClass != null ? updaterClass.getName() : null;
    }

    public String getUnitId() {
        return unitId;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    @Nullable
    public Map<String, Serializable> getExtra() {
        return extra;
    }

    @NonNull
    public NotificationUpdater buildNotificationUpdater() {
        try {
            // The named class needs an accessible no-argument constructor. Each call makes a new
            // updater.
            Object object = Class.forName(notificationUpdaterClassName).newInstance();
            // A class that doesn't implement NotificationUpdater also falls through to the
            // default.
            if (object instanceof NotificationUpdater) {
                return (NotificationUpdater) object;
            }
        } catch (IllegalAccessException e) {
            Log.e(TAG, notificationUpdaterClassName + " doesn't have default constructor.", e);
        } catch (InstantiationException e) {
            Log.e(TAG, "Failed to instantiate " + notificationUpdaterClassName + ".", e);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Class with name " + notificationUpdaterClassName + " is not found.", e);
        } catch (NullPointerException e) {
            // Class.forName throws NullPointerException for a null name, which is why this case is
            // caught.
            Log.e(TAG, "Class name is null", e);
        }

        return new DefaultNotificationUpdater();
    }

    public static class Builder {
        private final String unitId;
        /**
         * The same map is passed to every config this builder builds, so later putExtra calls show
         * up in configs that were already built.
         */
        private final Map<String, Serializable> extra;

        /**
         * Defaults to 0, which DefaultNotificationUpdater reads as no icon set.
         */
        private int iconResourceId;
        private Class<? extends NotificationUpdater> notificationUpdaterClass = DefaultNotificationUpdater.class;

        public Builder(String unitId) {
            this.unitId = unitId;
            this.extra = new HashMap<>();
        }

        public Builder iconResourceId(int iconResourceId) {
            this.iconResourceId = iconResourceId;
            return this;
        }

        public Builder notificationUpdaterClass(@NonNull Class<? extends NotificationUpdater> notificationUpdaterClass) {
            this.notificationUpdaterClass = notificationUpdaterClass;
            return this;
        }

        public Builder putExtra(@NonNull String key, @NonNull Serializable value) {
            extra.put(key, value);
            return this;
        }

        public NotificationConfig build() {
            return new NotificationConfig(unitId, iconResourceId, extra, notificationUpdaterClass);
        }
    }
}
