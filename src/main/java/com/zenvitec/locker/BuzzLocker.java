/*
 * Serves as the process-wide entry point of the lock screen. init builds the single instance,
 * which owns the preference store, image loader, total and daily impression caps, campaign pool
 * and landing helper, and getInstance throws until init has run. start and stop control the locker
 * service and notify the registered LifeCycleListeners. showLocker lets every listener veto,
 * checks the config and then opens the main activity. Campaign changes go through the pool, and
 * adding or removing a campaign also sends a broadcast that asks the lock screen to refresh.
 * setConfig must be called before showLocker, launch or restartIfEnabled, because those read the
 * config without a null check.
 */
package com.zenvitec.locker;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;

import com.zenvitec.buzzcore.model.adnetwork.nativead.OutbrainNativeSdk;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.core.util.SdkUtils;
import com.zenvitec.buzzscreen.sdk.DirectClickHelper;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BuzzLocker {
    static final String LOG_TAG = BuzzLocker.class.getName();
    /**
     * volatile, so the double-checked locking in init hands a fully built instance to other
     * threads.
     */
    private static volatile BuzzLocker instance;
    /**
     * Hours since the epoch at the last hasHourChanged call; 0 means it has not been called yet.
     */
    int lastHourStamp = 0;
    private Context context;
    private TotalImpressionCap totalImpressionCap;
    private DailyImpressionCap dailyImpressionCap;
    private CampaignPool campaignPool;
    private Class<?> mainActivityClass;
    private Class<?> lockerServiceClass = BuzzLockerService.class;
    private Class<?> landingOverlayActivityClass = LandingOverlayActivity.class;
    private Class<?> videoOverlayActivityClass = VideoOverlayActivity.class;
    /**
     * Class that Gson instantiates in createEmptyCampaign, so a subclass set here is what those
     * campaigns become.
     */
    private Class<? extends BuzzCampaign> customCampaignClass = BuzzCampaign.class;

    private int requestCode = 0;
    private int imageResourceOnEmptyCover = 0;
    private int imageResourceOnAdchoice = 0;
    private boolean showCallToAction = true;
    private ConfigInterface config;
    private ServiceNotificationInterface serviceNotification;
    private BetaTestInterface betaTestInterface;
    private EventListener eventListener;
    private DirectClickHelper directClickHelper;

    /**
     * Backed by a WeakHashMap, so listeners are held weakly and drop out once nothing else refers
     * to them. Callers must keep their own reference to a listener.
     */
    private Set<LifeCycleListener> lifeCycleListeners = Collections.newSetFromMap(new WeakHashMap<LifeCycleListener, Boolean>());

    private LandingHelper landingHelper;

    private BuzzLocker(Context context, Class<?> mainActivityClass, int requestCode) {
        // The preference store and image loader are set up before the caps and pool are built. The
        // pool gets the same TotalImpressionCap that getTotalImpressionCap returns.
        PrefStore.init(context, "BUZZ_LOCKER", false);
        BuzzLockerImageLoader.initialize(context);
        this.context = context;

        totalImpressionCap = new TotalImpressionCap(context);
        dailyImpressionCap = new DailyImpressionCap(context);
        campaignPool = new CampaignPool(context, this.totalImpressionCap);
        this.mainActivityClass = mainActivityClass;
        this.requestCode = requestCode;

        this.landingHelper = new LandingHelper(context);

        // Reads eventListener each time an update arrives, so setEventListener can be called after
        // init and still receives pool settings updates.
        this.campaignPool.setEventListener(new CampaignPool.EventListener() {
            @Override
            public void onCampaignSettingsUpdated(JSONObject response) throws JSONException {
                if (eventListener != null) {
                    eventListener.onCampaignSettingsUpdated(response);
                }
            }
        });
    }

    /**
     * Only the first call's arguments take effect. Later calls, even with a different activity
     * class or request code, leave the existing instance unchanged.
     */
    public static void init(Context context, Class<?> mainActivityClass, int requestCode) {
        LogHelper.i(LOG_TAG, "init");
        if (instance == null) {
            synchronized (BuzzLocker.class) {
                if (instance == null) {
                    instance = new BuzzLocker(context, mainActivityClass, requestCode);
                }
            }
        }
    }

    public static BuzzLocker getInstance() {
        BuzzLocker localInstance = instance;
        if (localInstance == null) {
            // Throws with a message rather than returning null, so a missing init shows up at the
            // first access.
            throw new NullPointerException("Must call init first!");
        }
        return localInstance;
    }

    public int getImageResourceOnEmptyCover() {
        return imageResourceOnEmptyCover;
    }

    public void setImageResourceOnEmptyCover(int imageResourceOnEmptyCover) {
        this.imageResourceOnEmptyCover = imageResourceOnEmptyCover;
    }

    public int getImageResourceOnAdchoice() {
        return imageResourceOnAdchoice;
    }

    public void setImageResourceOnAdchoice(int imageResourceOnAdchoice) {
        this.imageResourceOnAdchoice = imageResourceOnAdchoice;
        // Catching Throwable also covers class-loading errors, so without the ad SDK only the
        // stored resource id is set.
        try {
            if (SdkUtils.isOutbrainAvailable()) {
                OutbrainNativeSdk.setAdchoiceImageResourceId(imageResourceOnAdchoice);
            }
        } catch (Throwable ignored) {
            // Outbrain SDK not integrated
        }
    }

    public void setImageResourceOnOutbrainSponsoredIcon(int imageResourceOnSponsoredIcon) {
        try {
            if (SdkUtils.isOutbrainAvailable()) {
                OutbrainNativeSdk.setSponsoredIconResourceId(imageResourceOnSponsoredIcon);
            }
        } catch (Throwable ignored) {
            // Outbrain SDK not integrated
        }
    }

    public boolean isShowCallToAction() {
        return showCallToAction;
    }

    public void setShowCallToAction(boolean showCallToAction) {
        this.showCallToAction = showCallToAction;
    }

    public void setLockerServiceClass(Class<?> lockerServiceClass) {
        this.lockerServiceClass = lockerServiceClass;
    }

    public void setLockerLandingHelperActivityClass(Class<?> lockerLandingHelperActivityClass) {
        landingHelper.setHelperActivityClass(lockerLandingHelperActivityClass);
    }

    Class<?> getLandingOverlayActivityClass() {
        return landingOverlayActivityClass;
    }

    public void setLandingOverlayActivityClass(Class<?> landingOverlayActivityClass) {
        this.landingOverlayActivityClass = landingOverlayActivityClass;
    }

    Class<?> getVideoOverlayActivityClass() {
        return videoOverlayActivityClass;
    }

    public void setVideoOverlayActivityClass(Class<?> videoOverlayActivityClass) {
        this.videoOverlayActivityClass = videoOverlayActivityClass;
    }

    Class<? extends BuzzCampaign> getCustomCampaignClass() {
        return customCampaignClass;
    }

    public void setCustomCampaignClass(Class<? extends BuzzCampaign> customCampaignClass) {
        this.customCampaignClass = customCampaignClass;
    }

    BuzzCampaign createEmptyCampaign() {
        // Builds a campaign that has only an IMAGE creative and default zero/false fields, typed
        // as customCampaignClass. It returns null only if building the JSON fails.
        try {
            JSONObject creativeJson = new JSONObject();
            creativeJson.put("type", "IMAGE");
            JSONObject campaignJson = new JSONObject();
            campaignJson.put("creative", creativeJson);
            return new Gson().fromJson(campaignJson.toString(), customCampaignClass);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public CampaignPool getCampaignPool() {
        return this.campaignPool;
    }

    public TotalImpressionCap getTotalImpressionCap() {
        return this.totalImpressionCap;
    }

    public DailyImpressionCap getDailyImpressionCap() {
        return this.dailyImpressionCap;
    }

    public void start() {
        LogHelper.i(LOG_TAG, "start");

        // Does nothing if the service is already running, so listeners get onStart only when a
        // service start is actually requested.
        if (!this.isRunning()) {
            Intent intent = new Intent(this.context, this.lockerServiceClass);
            // From API 26 the platform requires startForegroundService for a service that may
            // start from the background, and that service must then call startForeground promptly.
            if (Build.VERSION.SDK_INT >= 26) {
                this.context.startForegroundService(intent);
            } else {
                this.context.startService(intent);
            }

            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onStart();
            }
        }
    }

    public void stop() {
        LogHelper.i(LOG_TAG, "stop");

        // Listeners get onStop only when the service was running.
        if (this.isRunning()) {
            this.context.stopService(new Intent(this.context, this.lockerServiceClass));

            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onStop();
            }

        }
    }

    public boolean isRunning() {
        // The check uses the service class name, so changing lockerServiceClass after start makes
        // this look for the new class.
        return Utils.isServiceRunning(this.context, this.lockerServiceClass.getName());
    }

    /**
     * Shows BuzzLocker's main activity unless a listener cancels it or the config is hidden.
     */
    public void showLocker() {
        LogHelper.i(LOG_TAG, "showLocker");

        // The first listener that returns false cancels the show before the config is checked, and
        // the listeners after it are not asked.
        for (LifeCycleListener listener: lifeCycleListeners) {
            if (!listener.onTryShow()) {
                return;
            }
        }

        if (getConfig().isHidden()) {
            LogHelper.i(LOG_TAG, "can not show locker, because config isHidden is true");
            return;
        }

        // With no main activity class, no activity starts and onShow is not sent, but the landing
        // helper is still told that the locker was shown.
        if (this.mainActivityClass != null) {
            Intent mainIntent = new Intent(this.context, this.mainActivityClass);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.putExtra("need_update", true);
            this.context.startActivity(mainIntent);

            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onShow();
            }
        }

        this.landingHelper.onLockerShown();
    }

    DirectClickHelper getDirectClickHelper() {
        return directClickHelper;
    }

    public void setDirectClickHelper(DirectClickHelper directClickHelper) {
        this.directClickHelper = directClickHelper;
    }

    BetaTestInterface getBetaTestInterface() {
        return betaTestInterface;
    }

    public void setBetaTestInterface(BetaTestInterface betaTestInterface) {
        this.betaTestInterface = betaTestInterface;
    }

    public void landing(final String url) {
        landing(url, null);
    }

    /**
     * Wraps the view intent in a LandingAction and gives it to the landing helper, which runs
     * perform.
     */
    public void landing(final String url, final String packageName) {
        LogHelper.d(LOG_TAG, "[landing] url: " + url + ", packageName: " + packageName);

        startLanding(new LandingHelper.LandingAction() {
            @Override
            public void perform() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // With a package name the intent targets that app. If starting it throws, the
                    // same URL is tried again without a package.
                    if (Utils.isNotEmpty(packageName)) {
                        intent.setPackage(packageName);
                    }
                    context.startActivity(intent);
                } catch (Exception e) {
                    if (Utils.isNotEmpty(packageName)) {
                        LogHelper.w(LOG_TAG, "[landing] failed to start with packageName: " + packageName + ", url: " + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    void startLanding(LandingHelper.LandingAction callback) {
        this.landingHelper.requestLanding(callback);
    }

    int getRequestCode() {
        return requestCode;
    }

    public void launch() {
        restartIfEnabled();
    }

    void restartIfEnabled() {
        // launch goes through here as well, so the service starts only when the config reports
        // enabled.
        if (this.getConfig().isEnabled()) {
            LogHelper.i(LOG_TAG, "auto restart");
            start();
        }
    }

    public ConfigInterface getConfig() {
        return config;
    }

    public void setConfig(ConfigInterface config) {
        this.config = config;
    }

    ServiceNotificationInterface getServiceNotification() {
        return serviceNotification;
    }

    public void setServiceNotification(ServiceNotificationInterface serviceNotification) {
        this.serviceNotification = serviceNotification;
    }

    public void addOrUpdateCampaign(BuzzCampaign campaign) {
        // The broadcast asks the lock screen to redraw with the merged campaign.
        getCampaignPool().findMergedCampaign(campaign);
        context.sendBroadcast(new Intent("com.zenvitec.locker.action.ACTION_UPDATE_LOCK_SCREEN"));
    }

    public void removeCampaign(int id) {
        getCampaignPool().removeCampaign(id, false);
        context.sendBroadcast(new Intent("com.zenvitec.locker.action.ACTION_UPDATE_LOCK_SCREEN"));
    }

    public void removeCampaignWithoutUpdate(int id) {
        // Same removal as removeCampaign, but without the refresh broadcast.
        getCampaignPool().removeCampaign(id, false);
    }

    public void clearCampaignPoolCache() {
        getCampaignPool().resetPullTimestamps();
    }

    public void clearAllCampaignData() {
        getCampaignPool().clearAll();
    }

    public void loadImage(String uri, ImageLoadingListener listener) {
        BuzzLockerImageLoader.getInstance().loadImage(uri, listener);
    }

    public void rewardReceived(int campaignId) {
        getCampaignPool().markRewarded(campaignId);
    }

    public void sendImpFromAction(BuzzCampaign camp) {
        getCampaignPool().sendImpression(camp, true, null);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void refreshStaleAds() {
        getCampaignPool().refreshStaleAds();
    }

    public void addLifeCycleListener(LifeCycleListener listener) {
        lifeCycleListeners.add(listener);
    }

    boolean hasHourChanged() {
        // Returns true only when the current hour, counted since the epoch, is later than the one
        // stored by the previous call, and the first call always returns false. For example, calls
        // at 10:59 and 11:01 return false and then true.
        int hourStamp = (int) (System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS);
        boolean hasHourChanged;
        hasHourChanged = (lastHourStamp != 0 && hourStamp > lastHourStamp);
        lastHourStamp = hourStamp;
        return hasHourChanged;
    }

    void notifyScreenOff() {
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onScreenOff();
        }
    }

    void notifyScreenOn() {
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onScreenOn();
        }
    }

    public static class LifeCycleListener {
        @CallSuper
        public void onStart() { }
        @CallSuper
        public void onStop() { }
        /**
         * Notified when the locker is tried to show. When returns false, showing is canceled.
         */
        @CallSuper
        public boolean onTryShow() {
            return true;
        }

        @CallSuper
        public void onShow() { }
        @CallSuper
        public void onScreenOn() { }
        @CallSuper
        public void onScreenOff() { }
    }

    public interface ConfigInterface {
        boolean isEnabled();
        int finishInSec();
        boolean isHidden();
        @Nullable AutoplayType getAutoplayType();
    }

    /**
     * Each constant carries a number from 1 to 3; valueOf(int) returns null for any other number.
     */
    public enum AutoplayType {
        DISABLED(1),
        ENABLED(2),
        ON_WIFI(3);

        private final int value;

        private AutoplayType(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }

        @Nullable
        public static AutoplayType valueOf(int i) {
            for (AutoplayType v : values()) {
                if (v.value == i) {
                    return v;
                }
            }
            return null;
        }
    }

    public interface ServiceNotificationInterface {
        boolean isShowAlways();
        Notification build();
    }

    public interface EventListener {
        void onCampaignSettingsUpdated(JSONObject response) throws JSONException;
    }

}
