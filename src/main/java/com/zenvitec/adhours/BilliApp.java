/*
 * Application subclass that builds the app-wide objects at process start and exposes them through
 * getters; other code reaches them by casting getApplicationContext() to BilliApp, as
 * BilliFCMHelper does. onCreate first prepares WorkManager and the ad benefit SDK, then
 * initComponents creates preferences, client, tracker, weather, user and device objects, sets up
 * the lock screen and arcade and runs migrations, and only then checks for a version change. Each
 * user update copies profile fields into both ad SDKs, and lock-screen activation schedules the
 * service notification a second later. Reward and other notifications share two fixed ids, which
 * logout cancels along with stored user data.
 */
package com.zenvitec.adhours;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;

import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

import com.zenvitec.adhours.home.BilliConfig;
import com.zenvitec.adhours.home.activity.OfferwallActivity;
import com.zenvitec.adhours.home.activity.PopupActivity;
import com.zenvitec.adhours.home.activity.SplashActivity;
import com.zenvitec.adhours.home.benefit.FeedNotificationController;
import com.zenvitec.adhours.locker.LockerBetaTest;
import com.zenvitec.adhours.locker.activity.LockActivity;
import com.zenvitec.adhours.locker.weather.GeoWeatherManager;
import com.zenvitec.adhours.locker.weather.KoreaWeatherManager;
import com.zenvitec.adhours.locker.weather.WeatherManager;
import com.zenvitec.adhours.manager.AdidLoader;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.manager.BilliMigrationManager;
import com.zenvitec.adhours.manager.BilliPreference;
import com.zenvitec.adhours.manager.BilliTracker;
import com.zenvitec.adhours.manager.DeviceInfo;
import com.zenvitec.adhours.manager.GlobalVariables;
import com.zenvitec.adhours.manager.InstallTracker;
import com.zenvitec.adhours.manager.LocationManager;
import com.zenvitec.adhours.manager.User;
import com.zenvitec.adhours.receiver.InstallPackageReceiver;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.BilliUtil;
import com.zenvitec.adhours.util.BuzzNotificationBuilder;
import com.zenvitec.adhours.util.VersionUtil;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzscreen.sdk.BuzzCustomReceiver;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.arcade.Arcade;
import com.zenvitec.locker.BuzzLocker;
import com.crashlytics.android.Crashlytics;

public class BilliApp extends Application {

  public static final String ACTION_INVALID_LOGIN_TOKEN = "com.zenvitec.adhours.action.INVALID_LOGIN_TOKEN";

  /**
   * Created when the object is constructed, before onCreate, so getGlobalVariables never returns
   * null.
   */
  private GlobalVariables mGlobalVariables = new GlobalVariables();

  public static final String IMAGE_SAVE_DIR = "/honeyscreen_coupons/";
  /**
   * Coupon state is stored as a string flag meaning "used": an active coupon holds "false" and a
   * used one holds "true".
   */
  public static final String COUPON_ACTIVE_STATUS = "false";
  public static final String COUPON_USED_STATUS = "true";

  public static final String REDIRECT_FLAG = "redirect_flag";

  /**
   * Fixed notification ids. postNotification cancels and reposts under the same id, so at most one
   * reward and one other notification show at a time.
   */
  public static int NOTI_ID_PUSH_REWARD = 1;
  public static int NOTI_ID_PUSH_OTHERS = 10;

  /**
   * These fields are null until initComponents runs inside onCreate, so the getters below return
   * null if called before that.
   */
  BilliPreference pref;
  BilliConfig config;
  BilliClient client;
  BilliTracker tracker;
  AdidLoader adidLoader;
  WeatherManager weather;
  InstallTracker installTracker;
  User user;
  DeviceInfo deviceInfo;
  LocationManager locationManager;
  /**
   * Set by BilliFCMHelper.registerToken for the length of a registration so that
   * retryRegisterToken does not start a second one meanwhile.
   */
  boolean processingFcmToken = false;

  private Arcade arcade;

  /**
   * Created on the thread that constructs the Application, so the runnable posted to it runs on
   * that thread.
   */
  Handler handler = new Handler();
  /**
   * A single runnable is reused, so each lock-screen activation posts the same object again.
   */
  private Runnable notificationRunnable = new Runnable() {
        @Override
        public void run() {
          initNotification();
        }
  };

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Installed here so classes from secondary dex files can load before onCreate runs.
    MultiDex.install(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // WorkManager must be ready before the first user update (feed notification registration).
    // Its startup provider sets it up before onCreate on a phone; a host that creates providers
    // only on first use (Robolectric) does not, so it is asked for here (a no-op once done).
    AppInitializer.getInstance(this).initializeComponent(WorkManagerInitializer.class);

    // BuzzAdBenefit
    BuzzAdBenefit.init(this, new BuzzAdBenefitConfig.Builder(BuildConfig.BS_UNIT_ID)
            .build());

    // Must come before anything that reads pref, user or client, including the userId lookup and
    // checkVersionUpdate below. It also attaches the user-updated listener before any update can
    // fire.
    initComponents();

    LocalHelper.initFabric(this);

    // On a version change this re-registers FCM, which needs getPreference() and getUser_2() already
    // set.
    checkVersionUpdate();

    // No identifier is attached to crash reports when no user id is stored.
    String userId = pref.getUserId();
    if (userId != null) {
      Crashlytics.setUserIdentifier(userId);
    }
    BilliLog.d("BilliApp", "onCreate");


    // Only for Crashlytics logs
    BilliLog.crash("BilliApp is created");

    BuzzLocker.getInstance().setBetaTestInterface(new LockerBetaTest());
  }

  /**
   * Creates every shared manager with this Application as context, picks the weather source by
   * flavor, and registers the package-added receiver. It then attaches the user listener, starts
   * the ADID load, sets up BuzzScreen and Arcade, and runs migrations last, once all the managers
   * exist.
   */
  private void initComponents() {
    pref = new BilliPreference(this);
    config = new BilliConfig(this);
    client = new BilliClient(this);
    tracker = new BilliTracker(this);
    
    // Only the "kr" flavor gets the Korea-specific weather source; every other flavor, such as the
    // shown "tw", uses GeoWeatherManager.
    if (BuildConfig.FLAVOR.equals("kr")) {
      weather = new KoreaWeatherManager(this);
    } else {
      weather = new GeoWeatherManager(this);
    }
    installTracker = new InstallTracker(this);
    // Since Android 8 a manifest receiver no longer gets PACKAGE_ADDED, so it is registered here.
    IntentFilter packageAdded = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
    // PACKAGE_ADDED intents carry a "package:" data URI, and a filter without this scheme would
    // not match them.
    packageAdded.addDataScheme("package");
    registerReceiver(new InstallPackageReceiver(), packageAdded);
    user = new User(this);
    user.setOnUserUpdatedListener(new User.OnUserUpdatedListener() {
      @Override
      public void onUserUpdated(BilliPreference pref) {
        // A new controller is built on every update, and its migration runs only when it reports
        // one is needed.
        FeedNotificationController feedNotiController = new FeedNotificationController(BilliApp.this);
        if (feedNotiController.isMigrationNeeded()) {
          feedNotiController.migrate();
        }

        // A null profile means the benefit SDK has no user yet, as on first setup or after
        // clearDataForLogout sets it to null, so feed notification registration is requested.
        if (BuzzAdBenefit.getUserProfile() == null) {
          feedNotiController.setRegister(true);
        }

        // The builder starts from the current profile so other fields are kept. Any sex other than
        // "M" maps to FEMALE. An age that cannot be parsed falls back to birth year 0.
        BuzzAdBenefit.setUserProfile(
                new UserProfile.Builder(BuzzAdBenefit.getUserProfile())
                .userId(pref.getUserId())
                .gender("M".equals(pref.getSex()) ? UserProfile.Gender.MALE : UserProfile.Gender.FEMALE)
                .birthYear(BilliUtil.parseIntFromString(pref.getAge(), 0))
                .build());

        // Mirrors the same preference values into BuzzScreen's own profile object.
        setBSUserProfile();
      }
    });

    deviceInfo = new DeviceInfo(this);
    locationManager = new LocationManager(this);
    adidLoader = new AdidLoader(this);
    // Both callbacks are empty, so the loaded ADID is not used here.
    adidLoader.load(new AdidLoader.AdidLoadListener() {
      @Override
      public void onLoaded(String adid) {}
      @Override
      public void onError() {}
    });

    initBuzzScreen();
    // Must follow initBuzzScreen because the Arcade constructor reads BuzzScreen's app key.
    initArcade();
    runMigrations();
  }

  private void runMigrations() {
    BilliMigrationManager migrationManager = new BilliMigrationManager(this);
    migrationManager.migrate();
  }

  private void initBuzzScreen() {

    BuzzScreen.init(BuildConfig.BS_UNIT_ID, this, LockActivity.class, R.drawable.default_bg);
    BuzzScreen.getInstance().setCardViewCleanModeEnable(true);
    BuzzScreen.getInstance().registerOnActivationListener(new BuzzScreen.OnActivationListener() {
      @Override
      public void onActivated() {
        // Waits 1000 ms and then runs initNotification on the handler's thread. Every activation
        // schedules this again.
        handler.postDelayed(notificationRunnable, 1000L);
      }

      @Override
      public void onDeactivated() {
      }
    });
  }

  private void initArcade() {
    arcade = new Arcade(getApplicationContext(), "YOUR_ARCADE_APP_ID", BuzzScreen.getInstance().getAppKey());
  }

  /**
   * Makes the service notification always visible and builds it with two click targets: the body
   * opens a dialog-style PopupActivity and the navigation icon opens OfferwallActivity. The result
   * is handed to BuzzScreen to show.
   */
  public void initNotification() {
    // Set BuzzScreen notification as default
    BuzzScreen.getInstance().getLockerServiceNotificationConfig().setShowAlways(true);

    Intent likeActivityIntent = PopupActivity.makeDialogIntent(this, getString(R.string.app_name), getString(R.string.notification_bar_dialog_desc));

    // Both PendingIntents use request code 0. They stay distinct only because their target
    // activities differ. Android 12+ needs the mutability stated.
    PendingIntent likePendingIntent = PendingIntent.getActivity(this, 0, likeActivityIntent, PendingIntent.FLAG_IMMUTABLE);
    Intent offerwallActivity = new Intent(this, OfferwallActivity.class);

    likeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    PendingIntent offerwallpendingIntent = PendingIntent.getActivity(this, 0, offerwallActivity, PendingIntent.FLAG_IMMUTABLE);

    BuzzNotificationBuilder notificationBuilder = new BuzzNotificationBuilder(this)
            .setContentClickAction(likePendingIntent)
            .setTitle(getString(R.string.notification_bar_title))
            .setDescription(getString(R.string.notification_bar_desc))
            .setLogoIcon(R.drawable.icon_honey)
            .setNavigationIcon(R.drawable.icon_offerwall)
            .setNavigationClickAction(offerwallpendingIntent);

    BuzzScreen.getInstance().notifyOnServiceNotification(notificationBuilder.build());
  }

  /**
   * Reads the same preferences as the user listener, but passes the sex string through unchanged
   * instead of mapping it to an enum. An age that cannot be parsed gives birth year 0; for
   * example, "abc" becomes 0. Values are written into the object returned by getUserProfile, and
   * nothing is passed back to BuzzScreen afterwards.
   */
  public void setBSUserProfile(){
    String userId = pref.getUserId();
    String gender = pref.getSex();
    int birthYear = BilliUtil.parseIntFromString(pref.getAge(), 0);

    com.zenvitec.buzzscreen.sdk.UserProfile profile = BuzzScreen.getInstance().getUserProfile();
    profile.setUserId(userId);
    profile.setBirthYear(birthYear);
    profile.setGender(gender);
  }

  public void activateLock() {
    // Activation is refused, with only a warning, until the user is registered.
    if (!user.isRegistered()) {
      BilliLog.w("BilliApp", "activateLock : user not registered");
      return;
    }

    BuzzScreen.getInstance().activate();
  }

  public void deactivateLockUntilReboot() {
    BuzzScreen.getInstance().deactivateUntilReboot();
  }

  public GlobalVariables getGlobalVariables() {
    return mGlobalVariables;
  }

  public BilliConfig getConfig() {
    return config;
  }

  public WeatherManager getWeather() {
    return weather;
  }

  public BilliTracker getTracker() {
    return tracker;
  }

  public AdidLoader getAdidLoader() {
    return adidLoader;
  }

  public User getUser_2() {
    return user;
  }

  public DeviceInfo getDeviceInfo() {
    return deviceInfo;
  }

  public BilliClient getClient() {
    return client;
  }

  public BilliPreference getPreference() {
    return pref;
  }

  public InstallTracker getInstallTracker() {
    return installTracker;
  }

  public LocationManager getLocationManager() {
    return locationManager;
  }

  public Arcade getArcade() {
    return arcade;
  }

  public void showRewardNotification(String ticker, String title, String text) {
    // Tapping the notification opens SplashActivity in a new task. FLAG_ONE_SHOT lets the
    // PendingIntent be used once.
    Intent intent = new Intent(this, SplashActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

    showRewardNotification(pendingIntent, ticker, title, text);
  }

  public void showRewardNotification(PendingIntent intent, String ticker, String title, String text) {
    // Reward notifications respect the user's notification setting; showNotification below does
    // not check it.
    if (!getPreference().isEnableNotification()) {
      return;
    }
    postNotification(NOTI_ID_PUSH_REWARD, intent, ticker, title, text);
  }

  public void showNotification(PendingIntent intent, String ticker, String title, String text) {
    postNotification(NOTI_ID_PUSH_OTHERS, intent, ticker, title, text);
  }

  /**
   * Cancels any notification already posted under the id and then posts the new one, so a repeat
   * replaces the old one. On Android 8 and later the channel is created on every call. The app
   * name serves as its id, name and description, and its importance is low; creating a channel
   * that already exists does not change its importance. Older versions use default priority
   * instead. The notification clears itself when tapped.
   */
  private void postNotification(int type, PendingIntent intent, String ticker, String title, String text) {
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationCompat.Builder mBuilder;

    notificationManager.cancel(type);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int importance = NotificationManager.IMPORTANCE_LOW;

      String CHANNEL_ID = getString(R.string.app_name);// The id of the channel.
      CharSequence name = getString(R.string.app_name); // The user-visible name of the channel.
      String description = getString(R.string.app_name); // The user-visible description of the channel.
      NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
      mChannel.setDescription(description);
      mChannel.setShowBadge(false);
      notificationManager.createNotificationChannel(mChannel);

      // Create a notification and set the notification channel.
      mBuilder =
              new NotificationCompat.Builder(this, CHANNEL_ID);
    } else {
      mBuilder =
              new NotificationCompat.Builder(this)
                      .setPriority(NotificationCompat.PRIORITY_DEFAULT);
    }

    mBuilder.setAutoCancel(true)
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_notification)
            .setTicker(ticker)
            .setContentIntent(intent);


    notificationManager.notify(type, mBuilder.build());
  }

  /**
   * The invalid-token flag is stored before the broadcast, so anything reacting to the broadcast
   * already sees it set.
   */
  public void handleInvalidLoginToken() {
		getPreference().setLoginTokenInvalid(true);
		sendLoginTokenInvalidBroadcast();
	}

	private void sendLoginTokenInvalidBroadcast() {
    // An explicit intent aimed at BuzzCustomReceiver, with the action naming the invalid-token
    // event.
    Intent intent = new Intent(this, BuzzCustomReceiver.class);
    intent.setAction("com.zenvitec.buzzscreen.sdk.action.BUZZ_INVALID_LOGIN_TOKEN");
		sendBroadcast(intent);
	}

	/**
	 * Cancels both notification ids, clears stored user info and logs out of BuzzScreen. Setting
	 * the benefit profile to null makes the next user update request feed notification
	 * registration again.
	 */
	public void clearDataForLogout() {
    NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancel(NOTI_ID_PUSH_REWARD);
    notificationManager.cancel(NOTI_ID_PUSH_OTHERS);

    pref.clearUserInfo();
    BuzzScreen.getInstance().logout();

    BuzzAdBenefit.setUserPreferences(null);
    BuzzAdBenefit.setUserProfile(null);
  }

  /**
   * A stored version of 0 means none was saved yet, as on first launch, so the current one is
   * saved without re-registering. For example, old 5358 and new 5359 logs the change, re-registers
   * the token and then saves 5359. Equal versions do nothing. Because the version is saved after
   * registering, a throw from registerToken leaves the old version so the next launch tries again.
   */
  private void checkVersionUpdate() {
    int newVersion = VersionUtil.getVersionCode(this);
    int oldVersion = pref.getVersion();

    if (oldVersion == 0) {
      pref.saveVersion(newVersion);
    } else if (oldVersion != newVersion) {
      BilliLog.d("checkUpdate", String.format("version is changed %d -> %d", oldVersion, newVersion));

      BilliFCMHelper.registerToken(this); // 새 버전 업데이트 시 FCM 재 등록
      pref.saveVersion(newVersion);
    }
  }

  public boolean isProcessingFcmToken() {
    return this.processingFcmToken;
  }

  public void setIsProcessingFcmToken(boolean isProcessingFcmToken) {
    this.processingFcmToken = isProcessingFcmToken;
  }
}
