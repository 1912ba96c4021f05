package com.zenvitec.buzzscreen.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zenvitec.locker.BuzzLocker;
import com.zenvitec.locker.Utils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Entry point of the lock-screen SDK. init sets up the stores, the request queue, analytics and
 * the locker core (BuzzLocker) with this SDK's service, campaign class and configuration.
 * Activation state, snooze and consent live in the "BuzzScreen" preference file.
 */
public class BuzzScreen {

    private static volatile BuzzScreen instance;

    private final Application context;
    private final String appKey;
    private final PreferenceStore preferenceStore;
    private final UserProfile userProfile;
    private final ExternalCampaignManager externalCampaignManager;
    private final LockerServiceNotificationConfig lockerServiceNotificationConfig;
    final PseudoIDGenerator pseudoIdGenerator;

    private final Set<OnActivationListener> activationListeners = new CopyOnWriteArraySet<>();
    private OnPointListener onPointListener;
    private String settingsPageDisplayRatio;
    private boolean preventDeactivating;
    private Notification serviceNotification;

    public interface OnPointListener {
        void onSuccess(PointType pointType, int points);

        void onFail(PointType pointType);
    }

    public enum PointType {
        UNLOCK, LANDING
    }

    public interface OnActivationListener {
        void onActivated();

        void onDeactivated();
    }

    public interface ApiCallListener {
        void onSuccess();

        /**
         * 999: no network, 9010: the server refused or could not be reached.
         */
        void onFail(int code);
    }

    /**
     * Publisher settings sent with the allocation request; toString() is the parameter name.
     */
    public enum Settings {
        PAGE_DISPLAY_RATIO("page_display_ratio");

        private final String paramName;

        Settings(String paramName) {
            this.paramName = paramName;
        }

        @Override
        public String toString() {
            return paramName;
        }
    }

    private BuzzScreen(String appKey, Application context) {
        this.appKey = appKey;
        this.context = context;
        this.preferenceStore = new PreferenceStore(context, true);
        this.userProfile = new UserProfile(preferenceStore);
        this.externalCampaignManager = new ExternalCampaignManager(preferenceStore);
        this.lockerServiceNotificationConfig = new LockerServiceNotificationConfig(context);
        this.pseudoIdGenerator = new PseudoIDGenerator(preferenceStore);
    }

    /**
     * Later calls are ignored. Runs in every process of the app, since Application.onCreate does.
     */
    public static void init(String appKey, Application context, Class<? extends Activity> lockerActivityClass, int emptyCoverResId) {
        synchronized (BuzzScreen.class) {
            if (instance != null) {
                return;
            }
            instance = new BuzzScreen(appKey, context);
        }
        instance.setUp(lockerActivityClass, emptyCoverResId);
    }

    public static BuzzScreen getInstance() {
        BuzzScreen localInstance = instance;
        if (localInstance == null) {
            throw new NullPointerException("Must call BuzzScreen.init first!");
        }
        return localInstance;
    }

    private void setUp(Class<? extends Activity> lockerActivityClass, int emptyCoverResId) {
        RequestManager.init(context);
        PreferenceSyncer.register(context);
        Analytics.init(context);

        BuzzLocker.init(context, lockerActivityClass, 0);
        BuzzLocker locker = BuzzLocker.getInstance();
        locker.setConfig(new BuzzLocker.ConfigInterface() {
            @Override
            public boolean isEnabled() {
                return isActivated();
            }

            @Override
            public int finishInSec() {
                // The lock screen leaves when the device would have turned the screen off.
                return android.provider.Settings.System.getInt(context.getContentResolver(),
                        android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 0) / 1000;
            }

            @Override
            public boolean isHidden() {
                return isSnoozed();
            }

            @Nullable
            @Override
            public BuzzLocker.AutoplayType getAutoplayType() {
                return BuzzLocker.AutoplayType.valueOf(preferenceStore.getInt("autoplay_type", BuzzLocker.AutoplayType.ON_WIFI.getValue()));
            }
        });
        locker.setServiceNotification(new BuzzLocker.ServiceNotificationInterface() {
            @Override
            public boolean isShowAlways() {
                return lockerServiceNotificationConfig.isShowAlways();
            }

            @Override
            public Notification build() {
                return serviceNotification != null ? serviceNotification : buildDefaultNotification();
            }
        });
        locker.setLockerServiceClass(LockerService.class);
        locker.setCustomCampaignClass(Campaign.class);
        locker.setImageResourceOnEmptyCover(emptyCoverResId);
    }

    private Notification buildDefaultNotification() {
        LockerServiceNotificationConfig config = lockerServiceNotificationConfig;
        String channelId = "buzzscreen_locker";
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, config.getTitle(), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setSmallIcon(config.getSmallIconResourceId())
                .setContentTitle(config.getTitle())
                .setContentText(config.getText())
                .setOngoing(true);
        if (config.getLargeIconResourceId() != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), config.getLargeIconResourceId()));
        }
        if (config.getIntent() != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, config.getIntent(), PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }

    public PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public String getAppKey() {
        return appKey;
    }

    public ExternalCampaignManager getExternalCampaignManager() {
        return externalCampaignManager;
    }

    public LockerServiceNotificationConfig getLockerServiceNotificationConfig() {
        return lockerServiceNotificationConfig;
    }

    /**
     * Null unless a publisher listener was given; unlock and landing then run without callbacks.
     */
    public OnPointListener getOnPointListener() {
        return onPointListener;
    }

    /**
     * Theme of the consent dialog shown by PrivacyPolicyHelper.
     */
    public int getPrivacyPolicyConfig() {
        return R.style.TransparentBackground;
    }

    /**
     * Null when the publisher set no ratio; the server's own ratio then applies.
     */
    @Nullable
    public String getSettingsPageDisplayRatio() {
        return settingsPageDisplayRatio;
    }

    /**
     * The feed needs a feed unit and, where a privacy policy applies, the user's consent.
     */
    public boolean isFeedEnabled() {
        return !TextUtils.isEmpty(preferenceStore.getString(PrefKey.FEED_UNIT_ID, ""))
                && !PrivacyPolicyHelper.isConsentRequired();
    }

    public boolean isCardViewEnabled() {
        return preferenceStore.getBoolean(PrefKey.CARD_VIEW_ENABLED, false);
    }

    public void setCardViewEnable(boolean enable) {
        preferenceStore.putBooleanAndSync(PrefKey.CARD_VIEW_ENABLED, enable);
    }

    public boolean isCardViewCleanModeEnabled() {
        return preferenceStore.getBoolean(PrefKey.CARD_VIEW_CLEAN_MODE_ENABLED, false);
    }

    public void setCardViewCleanModeEnable(boolean enable) {
        preferenceStore.putBooleanAndSync(PrefKey.CARD_VIEW_CLEAN_MODE_ENABLED, enable);
    }

    public boolean isPreventDeactivating() {
        return preventDeactivating;
    }

    /**
     * Off after deactivate() and, until the next reboot, after deactivateUntilReboot().
     */
    public boolean isActivated() {
        if (!preferenceStore.getBoolean("enabled", false)) {
            return false;
        }
        if (preferenceStore.getBoolean("deactivate_until_reboot", false)) {
            // A different boot time (beyond clock drift) means the device has restarted since.
            if (Math.abs(getBootTime() - preferenceStore.getInt("deactivate_boot_time", 0)) <= 60) {
                return false;
            }
            preferenceStore.putBooleanAndSync("deactivate_until_reboot", false);
        }
        return true;
    }

    private static int getBootTime() {
        return (int) ((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000);
    }

    public boolean isSnoozed() {
        return Utils.getCurrentTimestamp() < preferenceStore.getInt("snooze_to", 0);
    }

    /**
     * The service keeps running; the lock screen is just not shown until the time has passed.
     */
    public void snooze(int seconds) {
        preferenceStore.putIntAndSync("snooze_to", Utils.getCurrentTimestamp() + seconds);
    }

    public boolean needInitForUpdate() {
        return preferenceStore.getBoolean(PrefKey.NEED_DEVICE_INIT_FOR_UPDATE, false);
    }

    /**
     * Turns the lock screen on (clearing any snooze or until-reboot pause) and starts its service.
     */
    public void activate() {
        preferenceStore.putBooleanAndSync("enabled", true);
        preferenceStore.putBooleanAndSync("deactivate_until_reboot", false);
        preferenceStore.putIntAndSync("snooze_to", 0);

        if (!PrivacyPolicyHelper.isConsentRequired() && (userProfile.getUserDeviceId() == 0 || needInitForUpdate())) {
            callInit(null);
        }
        BuzzLocker.getInstance().start();

        for (OnActivationListener listener : activationListeners) {
            listener.onActivated();
        }
    }

    public void deactivate() {
        preferenceStore.putBooleanAndSync("enabled", false);
        stopLocker();
    }

    /**
     * Off now; isActivated() turns true again once the device has rebooted.
     */
    public void deactivateUntilReboot() {
        preferenceStore.putIntAndSync("deactivate_boot_time", getBootTime());
        preferenceStore.putBooleanAndSync("deactivate_until_reboot", true);
        stopLocker();
    }

    private void stopLocker() {
        BuzzLocker.getInstance().stop();
        for (OnActivationListener listener : activationListeners) {
            listener.onDeactivated();
        }
    }

    /**
     * Starts the service if the lock screen is activated.
     */
    public void launch() {
        BuzzLocker.getInstance().launch();
    }

    public void showLockScreen() {
        BuzzLocker.getInstance().showLocker();
    }

    public void registerOnActivationListener(OnActivationListener listener) {
        activationListeners.add(listener);
    }

    public void unregisterOnActivationListener(OnActivationListener listener) {
        activationListeners.remove(listener);
    }

    /**
     * Stops the lock screen and forgets the user, the device registration and the campaigns.
     */
    public void logout() {
        deactivate();
        userProfile.clear();
        BuzzLocker.getInstance().clearAllCampaignData();
    }

    /**
     * Replaces the foreground notification of the locker service, also while it runs.
     */
    public void notifyOnServiceNotification(Notification notification) {
        serviceNotification = notification;
        if (BuzzLocker.getInstance().isRunning()) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(LockerService.getNotificationId(), notification);
        }
    }

    /**
     * Makes sure this (service) process can send the privacy-policy request.
     */
    public void prepareLockerService() {
        RequestManager.init(context);
    }

    /**
     * Called by the campaign pool after every allocation or skipped allocation; the installed-app
     * list is uploaded from here, at most once per period.
     */
    public void onAllocationCompleted() {
        if (!PrivacyPolicyHelper.isConsentRequired()) {
            BuzzScreenApi.updateInstalledApps(context);
        }
    }

    /**
     * Registers the device (POST init/); on success campaigns are pulled for the new device id.
     */
    public void callInit(final BuzzScreenApi.ResponseListener listener) {
        BuzzScreenApi.initDevice(context, new BuzzScreenApi.ResponseListener() {
            @Override
            public void onSuccess() {
                BuzzLocker.getInstance().refreshStaleAds();
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFail() {
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }

    public void simpleEvent(String eventName) {
        BuzzScreenApi.callSimpleEvent(context, eventName);
    }

    /**
     * Stores the consent, then registers the device if it still needs it.
     */
    public void onObtainConsent() {
        preferenceStore.putBooleanAndSync("consent_privacy_policy", true);
        if (userProfile.getUserDeviceId() == 0 || needInitForUpdate()) {
            callInit(null);
        }
    }
}
