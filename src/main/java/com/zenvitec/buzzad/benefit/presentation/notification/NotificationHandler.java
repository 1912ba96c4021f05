/*
 * A thin facade that registers, unregisters or queries one unit's config with the shared
 * NotificationConfigManager. The unit id comes from the config. When it is null, register and
 * unregister do nothing and isRegistered returns false.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

public class NotificationHandler {
    private final String unitId;
    private final NotificationConfig config;
    private final NotificationConfigManager configManager;

    /**
     * Uses a config with the builder defaults: no icon and the default updater.
     */
    public NotificationHandler(String unitId) {
        this(new NotificationConfig.Builder(unitId).build());
    }

    public NotificationHandler(NotificationConfig config) {
        this(config, Injection.getNotificationConfigManager());
    }

    public NotificationHandler(NotificationConfig config, NotificationConfigManager configManager) {
        this.unitId = config.getUnitId();
        this.config = config;
        this.configManager = configManager;
    }

    public void register() {
        if (unitId == null) {
            return;
        }

        configManager.register(unitId, config);
    }

    public void unregister() {
        if (unitId == null) {
            return;
        }

        configManager.unregister(unitId);
    }

    public boolean isRegistered() {
        if (unitId == null) {
            return false;
        }

        return configManager.getConfig(unitId) != null;
    }
}
