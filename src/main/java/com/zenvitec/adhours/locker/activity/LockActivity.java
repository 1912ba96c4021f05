/*
 * Runs a sliding lock screen whose pager shows campaigns: a left swipe lands on the current
 * campaign and a right swipe unlocks. Around the pager it shows a clock, battery text, weather,
 * arcade, offer wall and shortcut widgets, plus a mini game that starts once a touch has been held
 * for three seconds. onCreate binds the views and listeners. From then on LockPresenter decides
 * which widgets appear, through the LockView methods, and the activity reports swipes, page
 * changes and clicks back to it. The menu button runs a chain of device update, app config check
 * and login check, and that chain ends by opening the main screen for a result. Two receivers, one
 * for power and one for an invalid login token, are registered in onCreate and unregistered in
 * onDestroy.
 */
package com.zenvitec.adhours.locker.activity;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.BilliEmailChooserHelper;
import com.zenvitec.adhours.BilliErrorCode;
import com.zenvitec.adhours.BilliFCMHelper;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.LoginSignupActivity;
import com.zenvitec.adhours.home.activity.MainActivity;
import com.zenvitec.adhours.home.activity.OfferwallActivity;
import com.zenvitec.adhours.home.activity.SplashHelper;
import com.zenvitec.adhours.locker.LockActivityHelper;
import com.zenvitec.adhours.locker.TutorialManager;
import com.zenvitec.adhours.locker.fragment.LockShortcutDialog;
import com.zenvitec.adhours.locker.game.GameView;
import com.zenvitec.adhours.locker.game.LockGame;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.manager.BilliPostman;
import com.zenvitec.adhours.manager.DeviceInfo;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.BilliUtil;
import com.zenvitec.adhours.util.DeviceInfoUtil;
import com.zenvitec.adhours.util.DialogUtil;
import com.zenvitec.adhours.util.FontCache;
import com.zenvitec.adhours.util.OverPageTransformer;
import com.zenvitec.adhours.util.TimeUtil;
import com.zenvitec.adhours.util.VersionUtil;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.BaseLockerActivity;
import com.zenvitec.buzzscreen.sdk.BaseLockerSlidingActivity;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.Campaign;
import com.zenvitec.buzzscreen.sdk.LockerActionListener;
import com.zenvitec.buzzscreen.sdk.widget.v2.Slider;
import com.google.gson.Gson;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LockView so the presenter can show and hide widgets and open screens. All mutable
 * screen state lives in the package-private fields below and is read and written on the UI thread
 * by the lifecycle methods and listeners.
 */
public class LockActivity extends BaseLockerSlidingActivity implements LockView {
    private static final String TAG = "LockActivity";

    /**
     * Created in onCreate before any listener is attached, because every listener and the config
     * callback forward to it.
     */
    LockPresenter lockPresenter;

    /**
     * Current mode, changed only through setCampaignListStateListener. previousMode keeps the mode
     * that was active before the last change, so endGame can return to it.
     */
    ScreenMode mode = ScreenMode.LOCKER;
    ScreenMode previousMode = ScreenMode.LOCKER;

    /**
     * Kept so onDestroy can unregister them. Each one stays null if registerReceivers never ran.
     */
    BroadcastReceiver batteryReceiver = null;
    BroadcastReceiver tokenReceiver = null;
    Dialog invalidTokenDialog;

    TextView timeText;
    TextView dayText;
    TextView dateText;
    TextView powerText;
    RelativeLayout rootLayout;
    LinearLayout clockLayout;
    ImageView menuButton;
    ImageView shortcutIcon;
    LockGame game;
    /**
     * True from startGame until endGame. It makes endGame run only once per game, however many
     * times it is called.
     */
    boolean gameShown = false;
    /**
     * Set when the menu chain starts and cleared by resetMenuState, so repeated taps on the menu
     * button cannot start a second chain of requests.
     */
    boolean menuShowing = false;

    BilliApp app;
    LockActivityHelper helper;

    Handler handler;

    /**
     * Set once the window background has been chosen, so later onResume calls skip the keyguard
     * check.
     */
    boolean backgroundSet = false;
    /**
     * True after onResume and false after onPause. It decides whether page changes are reported
     * and whether an invalid token shows a dialog or closes the activity.
     */
    boolean isVisible = true;
    /**
     * Makes the rolling tracker fire at most once for each activity instance.
     */
    boolean rollingTracked = false;

    ImageView offerwallIcon;
    ImageView offerwallNewIcon;
    ViewGroup offerwallLayout;

    ImageView arcadeIcon;

    LinearLayout weatherLayout;
    ImageView weatherImage;
    TextView weatherTemp;
    RelativeLayout tutorialLayout;

    Slider slider;

    /**
     * Request code for the main screen. onActivityResult decodes that screen's result code as
     * RequestOptions bit flags.
     */
    public static final int REQUEST_OPEN_MAIN = 3000;

    private ProgressBar loadingBar;

    /**
     * True while the menu chain is running. startDeviceUpdate sets it and resetMenuState clears
     * it.
     */
    boolean checking = false;

    /**
     * Static, so every instance of this activity shares it. onStart sets it, onDestroy clears it
     * and onStop leaves it alone. Error callbacks read it to avoid opening dialogs once the
     * activity is gone.
     */
    static boolean isStarted;

    /**
     * Only written through setAppList. This class never fills the list itself.
     */
    private List<ApplicationInfo> appList = null;
    private LockShortcutDialog shortcutDialog = null;


    /**
     * The widget visibilities saved by hideWidgets and put back by showWidgets. They start as
     * GONE.
     */
    int savedArcadeVisibility = View.GONE;
    int savedWeatherVisibility = View.GONE;
    int savedOfferwallVisibility = View.GONE;
    int savedShortcutVisibility = View.GONE;


    /**
     * Bit flags decoded from the result code of the main screen. Each enum constant holds its own
     * mutable int, so calling set or clear on a constant changes that value for every user of the
     * constant. The defined bits are 31 for CLOSE, 30 for UPDATE_WIDGET and 29 for
     * UPDATE_HORIZONTAL_DATASET.
     */
    public enum RequestOptions {

        /**
         * Integer.MIN_VALUE has only the sign bit set, so any negative result code counts as
         * CLOSE.
         */
        CLOSE(Integer.MIN_VALUE),
        UPDATE_WIDGET(1 << 30),
        UPDATE_HORIZONTAL_DATASET(1 << 29),
        DEFAULT(0);

        private int requestOptions;

        RequestOptions(int requestOptions) {
            this.requestOptions = requestOptions;
        }

        /**
         * ORs the given bits into the stored value, keeping whatever bits were already there.
         */
        public void set(int requestOption) {
            this.requestOptions = this.requestOptions | requestOption;
        }

        public void set(RequestOptions requestOption) {
            set(requestOption.getValue());
        }

        /**
         * Computes value & (value ^ option), which is the same as value & ~option. Example: 0b0110
         * with option 0b0100 gives 0b0110 & 0b0010 = 0b0010, so only bit 2 is cleared.
         */
        public void unset(int requestOption) {
            requestOptions &= requestOptions ^ requestOption;
        }

        public void unset(RequestOptions requestOption) {
            unset(requestOption.getValue());
        }

        /**
         * True only when every bit of the option is present. An option of 0, which is DEFAULT's
         * own value, always tests true.
         */
        public boolean isSet(int requestOption) {
            return (requestOptions & requestOption) == requestOption;
        }

        public boolean isSet(RequestOptions requestOption) {
            return isSet(requestOption.getValue());
        }

        /**
         * Needed before reusing a constant, because earlier set calls are still stored in it.
         */
        public void clear() {
            requestOptions = 0;
        }

        public int getValue() {
            return requestOptions;
        }


    }


    /**
     * The order matters. setContentView must come before initViewHelper looks up views. The
     * receivers that write to powerText are registered after that. The presenter is created first
     * because the config callback and the listeners call it. lockPresenter.onCreate runs last, once
     * views and listeners are in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        BilliLog.d(TAG, "onCreate");
        BilliLog.crash("LockActivity onCreate start");
        super.onCreate(savedInstanceState);

        // The application object is cast to BilliApp and shared by every callback as the source of
        // config, client, tracker and preferences.
        app = (BilliApp) getApplicationContext();
        helper = new LockActivityHelper(this);

        lockPresenter = new LockPresenterImpl(this, app);


        setContentView(R.layout.activity_lock);

        initViewHelper();

        registerReceivers();

        configureWindow();

        sendActiveUserPing();

        // Covers a token that was already marked invalid before this instance started. Later
        // invalidations arrive through the local broadcast receiver.
        if (app.getPreference().isLoginTokenInvalid()) {
            showInvalidTokenDialog();
        }

        lockPresenter.onCreate();

        BilliLog.crash("LockActivity onCreate finish");
    }

    /**
     * Only throttles and fetches the lock screen config. It returns early while the current
     * timestamp is below the last request time plus the interval. Example: last request at 1000
     * with an interval of 3600 means no new request until 4600.
     */
    private void configureWindow() {
        final int currentTimestamp = TimeUtil.getCurrentTimestamp();
        if (currentTimestamp < app.getConfig().getLastLockscreenConfigRequestTime() + app.getConfig().getRequestInterval()) {
            BilliLog.d(TAG, "[callLockscreenConfig] - not now");
            return;
        }

        // The time is stored before the request is sent, so a failed or pending request also waits
        // a full interval before the next try.
        app.getConfig().setLastLockscreenConfigRequestTime(currentTimestamp);

        app.getClient().requestGet("/support/lockscreen_config/", null, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object responseObject) {
                JSONObject response = (JSONObject) responseObject;
                try {
                    BilliLog.d(TAG, "[callLockscreenConfig] onSuccess : " + response.toString());
                    app.getConfig().updateLockscreenConfig(response);

                    // The presenter refreshes the widgets only after the new config has been
                    // stored.
                    lockPresenter.onConfigUpdated();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Has to run after setContentView, because every findViewById here depends on that layout. The
     * slider is handed to the base class before the listeners are attached.
     */
    private void initViewHelper() {

        rootLayout = findViewById(R.id.lock_layout);
        clockLayout = findViewById(R.id.lock_clock);
        powerText = findViewById(R.id.lock_power);
        game = findViewById(R.id.lock_game);
        timeText = findViewById(R.id.lock_time);
        dateText = findViewById(R.id.lock_date);
        dayText = findViewById(R.id.lock_day);
        weatherLayout = findViewById(R.id.lock_weather);
        weatherImage = findViewById(R.id.lock_weather_image);
        weatherTemp = findViewById(R.id.lock_weather_temp);

        arcadeIcon = findViewById(R.id.lock_arcade_icon);

        offerwallLayout = findViewById(R.id.lock_offerwall_layout);
        offerwallIcon = findViewById(R.id.lock_offerwall_icon);
        offerwallNewIcon = findViewById(R.id.lock_offerwall_new_icon);

        timeText.setTypeface(FontCache.get("fonts/Roboto-Medium.ttf", this));
        dateText.setTypeface(FontCache.get("fonts/Roboto-Regular.ttf", this));
        dayText.setTypeface(FontCache.get("fonts/Roboto-Regular.ttf", this));
        weatherTemp.setTypeface(FontCache.get("fonts/Roboto-Regular.ttf", this));
        menuButton = findViewById(R.id.lock_menu);
        shortcutIcon = findViewById(R.id.lock_shortcut_icon);

        slider = findViewById(R.id.locker_slider);

        // Gives the base sliding activity this slider and a page transformer for its pager.
        setCustomSlider(slider);
        setPageTransformer(new OverPageTransformer());

        requestConsentIfNeeded();
    }

    /**
     * Wires every gesture and click. Swipes and pager events go to unlock, landing and the
     * presenter, and each widget click is tracked before the presenter decides what to open.
     */
    private void requestConsentIfNeeded() {
        slider.setOnSwipeListener(new Slider.OnSwipeListener() {
            // A left swipe lands on the current campaign and a right swipe is tracked as Unlock
            // and then unlocks.
            @Override
            public void onLeft() {
                landing();
            }

            @Override
            public void onRight() {
                app.getTracker().trackingLockscreen("Unlock");
                unlock();
            }
        });

        setOnCampaignShowListener(new BaseLockerActivity.OnCampaignShowListener() {
            @Override
            public void onShow() {
                BilliLog.d(TAG, "onShow");
                // The presenter learns about a shown campaign only after a 200 ms delay, posted on
                // a Handler created at that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lockPresenter.onCampaignShow();
                    }
                }, 200);
            }
        });

        LockerActionListener lockerActionListener = new LockerActionListener() {

            @Override
            public void onResume() {
                LogHelper.d(TAG, "LockerActionListener onResume");
            }

            @Override
            public void onPageSelected(int position) {
                LogHelper.d(TAG, "LockerActionListener onPageSelected isShowing = " + isVisible);

                // Page changes while not visible are ignored. lockPresenter.onRolling runs on every
                // visible change, but rolling is tracked only once per activity instance.
                if (isVisible) {
                    lockPresenter.onRolling();
                    if (!rollingTracked) {
                        rollingTracked = true;
                        app.getTracker().trackingRolling();
                    }
                }
            }

            @Override
            public void onLanding() {
                LogHelper.d(TAG, "LockerActionListener onLanding");

                lockPresenter.onLanding();
            }

            @Override
            public void onUnlock() {
                LogHelper.d(TAG, "LockerActionListener onUnlock");

                lockPresenter.onUnlock();
            }
        };

        addLockerActionListener(lockerActionListener);

        // A touch down on the game area arms the three-second start timer. A cancel outside the
        // game view stops it, or ends a running game.
        game.setOnLockGameTouchListener(new LockGame.OnLockGameTouchListener() {
            @Override
            public void onTouchDown() {
                scheduleGameStart();
            }

            @Override
            public void onTouchCancel(boolean touchOnGamesView) {
                if (touchOnGamesView) {
                    // A touch that ended on the game view only gives touch back to the sliding
                    // layout. A pending start stays armed.
                    setSlidingLayoutTouchEnable(true);
                } else {
                    cancelGameStart();
                }
            }
        });

        // Returns false so the touch still reaches the click listener below. The helper only adds
        // vibration feedback on the touch.
        shortcutIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                helper.vibrateWhenTouched(motionEvent);
                return false;
            }
        });

        shortcutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShortcutDialog();
            }
        });

        menuButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                helper.vibrateWhenTouched(motionEvent);
                return false;
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.getTracker().trackingLockscreen("InAppLink");
                showMenu();
            }
        });

        // The context menu view has only a click handler, with no vibration.
        findViewById(R.id.lock_context_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLockerContextMenu();
            }
        });

        weatherLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                helper.vibrateWhenTouched(motionEvent);
                return false;
            }
        });

        weatherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.getTracker().trackingLockscreen("ClickWeather");
                lockPresenter.onWeatherClicked();

            }
        });

        arcadeIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                helper.vibrateWhenTouched(motionEvent);
                return false;
            }
        });

        arcadeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.getTracker().trackingLockscreen("ClickArcade");
                lockPresenter.onArcadeClicked();

            }
        });

        offerwallIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                helper.vibrateWhenTouched(motionEvent);
                return false;
            }
        });

        offerwallIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.getTracker().trackingLockscreen("ClickOfferWall");
                lockPresenter.onOfferWallClicked();

            }
        });

        // Only when the test campaign info preference is on does tapping the clock open an email
        // chooser. The email carries the current campaign's toString and its Gson JSON.
        if (app.getPreference().isEnableTestCampaignInfo()) {
            timeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BilliEmailChooserHelper.openEmailChooser(LockActivity.this, "", "Campaign debug info", getCurrentCampaign().toString(), new Gson().toJson(getCurrentCampaign()));
                }
            });
        }
    }

    /**
     * The power receiver is a normal context receiver. The token receiver is registered with
     * LocalBroadcastManager, so it only hears broadcasts sent inside the app.
     */
    private void registerReceivers() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // A missing status extra gives -1, which falls through to the branch that
                    // hides the text.
                    int isCharging = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    if (isCharging == BatteryManager.BATTERY_STATUS_CHARGING) {
                        int percentage = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                        // Example: charging at a level of 57 shows the charging string followed by
                        // "57 %".
                        powerText.setText(String.format("%s %d %%", getString(R.string.lockactivity_charging), percentage));
                        powerText.setVisibility(View.VISIBLE);
                    } else if (isCharging == BatteryManager.BATTERY_STATUS_FULL) {
                        // A full battery only changes the text. The visibility stays as it was, so
                        // the label shows only if it was already visible.
                        powerText.setText(getString(R.string.lockactivity_charged));
                    } else {
                        powerText.setVisibility(View.GONE);
                    }
                } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                    BilliLog.d(TAG, "ACTION_POWER_CONNECTED");

                    IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                    // Registering a null receiver only returns the current sticky battery intent.
                    // This reads the level immediately instead of waiting for the next battery
                    // change.
                    Intent batteryStatus = registerReceiver(null, batteryFilter);

                    if (batteryStatus != null) {
                        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                        powerText.setText(String.format("%s %d %%", getString(R.string.lockactivity_charging), level));
                        powerText.setVisibility(View.VISIBLE);
                    }
                } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                    BilliLog.d(TAG, "ACTION_POWER_DISCONNECTED");
                    powerText.setVisibility(View.GONE);
                }
            }
        };

        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_POWER_CONNECTED);
        ifilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        ifilter.addAction(Intent.ACTION_HEADSET_PLUG);

        registerReceiver(receiver, ifilter);
        batteryReceiver = receiver;

        BroadcastReceiver invalidTokenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.zenvitec.adhours.action.INVALID_LOGIN_TOKEN".equals(intent.getAction())) {
                    // While the screen is visible, the user gets the login dialog and campaigns
                    // are disabled. When it is not visible, the activity just finishes.
                    if (isVisible) {
                        showInvalidTokenDialog();
                        enableCampaigns(false);
                    } else {
                        finish();
                    }
                }
            }
        };

        IntentFilter invalidTokenFilter = new IntentFilter();
        invalidTokenFilter.addAction("com.zenvitec.adhours.action.INVALID_LOGIN_TOKEN");

        LocalBroadcastManager.getInstance(this).registerReceiver(invalidTokenReceiver, invalidTokenFilter);
        tokenReceiver = invalidTokenReceiver;
    }

    /**
     * Records the old mode in previousMode only when the mode really changes, so setting the same
     * mode twice does not lose the earlier value. The game's playing flag is set on every call.
     */
    private void setCampaignListStateListener(ScreenMode screenMode) {
        if (mode != screenMode) {
            BilliLog.d(TAG, "ScreenMode is updated to " + screenMode.toString());
            previousMode = mode;
            mode = screenMode;
        }

        game.setPlaying(screenMode == ScreenMode.GAME);
    }

    /**
     * Example: going from LOCKER to GAME stores LOCKER as previousMode, and restoring sets LOCKER
     * again while GAME becomes the previous mode.
     */
    private void restorePreviousMode() {
        setCampaignListStateListener(previousMode);
    }

    /**
     * The right text shows landing points and the left text shows unlock points. A value of zero
     * or less leaves that side blank. Example: 5 landing points shows "+5".
     */
    private void updateReward(Campaign currentCampaign) {
        BilliLog.d(TAG, "updateReward");

        int landingPoint = currentCampaign.getLandingPoints();
        int unlockPoint = currentCampaign.getUnlockPoints();

        if (landingPoint > 0) {
            slider.setRightText(String.format("+%d", landingPoint));
        } else {
            slider.setRightText("");
        }

        if (unlockPoint > 0) {
            slider.setLeftText(String.format("+%d", unlockPoint));
        } else {
            slider.setLeftText("");
        }


    }

    /**
     * A null or empty call to action falls back to the default string resource.
     */
    private void updateCallToAction(Campaign currentCampaign) {
        String callToAction = currentCampaign.getCallToAction();
        if (TextUtils.isEmpty(callToAction)) {
            callToAction = getResources().getString(R.string.bs_default_cta);
        }

        slider.updateCallToAction(callToAction);
    }

    /**
     * Drops the earlier handler and posts a new three-second start, so repeated touch downs
     * restart the wait.
     */
    private void scheduleGameStart() {
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }

        handler = new Handler();
        int delay = 3000;
        handler.postDelayed(new Runnable() {
            public void run() {
                // The game does not start if the slider has been dragged past the touch slop
                // during the wait.
                if (!isSlidingLayoutOverTouchSlop()) {
                    startGame();
                }
            }
        }, delay);

    }

    /**
     * During a game this ends it and gives touch back to sliding. Otherwise it only removes what
     * is pending on the current handler.
     */
    private void cancelGameStart() {
        if (mode == ScreenMode.GAME) {
            endGame(true);
        } else {
            if (handler != null) {
                handler.removeMessages(0);
            }
        }
    }

    /**
     * Saves the current visibilities before hiding, so showWidgets brings back exactly what the
     * presenter had set. An icon that was GONE stays GONE.
     */
    private void hideWidgets() {
        savedArcadeVisibility = arcadeIcon.getVisibility();
        savedWeatherVisibility = weatherLayout.getVisibility();
        savedOfferwallVisibility = offerwallLayout.getVisibility();
        savedShortcutVisibility = shortcutIcon.getVisibility();

        weatherLayout.setVisibility(View.INVISIBLE);
        arcadeIcon.setVisibility(View.INVISIBLE);
        offerwallLayout.setVisibility(View.INVISIBLE);
        shortcutIcon.setVisibility(View.INVISIBLE);

        setContentVisibility(false);
    }

    private void showWidgets() {
        weatherLayout.setVisibility(savedWeatherVisibility);
        arcadeIcon.setVisibility(savedArcadeVisibility);
        offerwallLayout.setVisibility(savedOfferwallVisibility);
        shortcutIcon.setVisibility(savedShortcutVisibility);

        setContentVisibility(true);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the layout keeps its size while the game covers the
     * screen.
     */
    private void setContentVisibility(boolean showElements) {
        int visibility = showElements ? View.VISIBLE : View.INVISIBLE;
        slider.setVisibility(visibility);
        clockLayout.setVisibility(visibility);
        menuButton.setVisibility(visibility);
    }

    /**
     * Switches to GAME mode first so the game's playing flag is on. Sliding touch is turned off
     * and the widgets are hidden before the game view appears.
     */
    private void startGame() {
        BilliLog.d(TAG, "startGame");

        setCampaignListStateListener(ScreenMode.GAME);

        setSlidingLayoutTouchEnable(false);

        hideWidgets();

        gameShown = true;
        game.show(new GameView.GameListener() {
            @Override
            public void onStopped(int score, int startTime, int endTime) {
                // The score is sent on the UI thread because the request and its Toast or dialog
                // touch the UI.
                final int savedScore = score;
                final int savedStartTime = startTime;
                final int savedEndTime = endTime;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendGameScore(savedScore, savedStartTime, savedEndTime);
                    }
                });
            }

            @Override
            public void onGameActivity(String message) {
                // Passed to the network call as is, without switching threads.
                sendGameActivity(message);
            }

            @Override
            public void onGameOver() {
                // Game over is posted to the UI thread. endGame(false) leaves the sliding touch
                // state and the game's touch as they are.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endGame(false);
                    }
                });
            }
        });
    }

    /**
     * play_time is end minus start, and check is built from all four values by BilliUtil. Example:
     * start 100 and end 160 send play_time 60.
     */
    private void sendGameScore(final int score, final int startTime, final int endTime) {
        final int playTime = endTime - startTime;

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("score", Integer.toString(score));
        parameters.put("start_ts", Integer.toString(startTime));
        parameters.put("end_ts", Integer.toString(endTime));
        parameters.put("play_time", Integer.toString(playTime));
        parameters.put("check", BilliUtil.getGameCheck(score, startTime, endTime, playTime));

        app.getClient().requestPostWithLogin("/game/score/", parameters, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object responseObject) {
                showScoreResult((JSONObject) responseObject);
            }

            public void showScoreResult(JSONObject response) {
                try {
                    Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // No retry dialog appears once the activity has stopped being started or is
                // finishing.
                if (!isStarted || isFinishing()) {
                    return;
                }

                new AlertDialogWrapper.Builder(LockActivity.this)
                        .setMessage(R.string.lockactivity_game_score_resend)
                        .setPositiveButton(R.string.sms_send_retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Retry sends the same score and times again, and a new failure
                                // opens another retry dialog.
                                sendGameScore(score, startTime, endTime);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                        .create().show();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * The result of this request is only logged. No retry is made and the user is not notified.
     */
    private void sendGameActivity(String message) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("message", message);

        app.getClient().requestPostWithLogin("/game/activity/", parameters, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object responseObject) {
                handleActivityResponse((JSONObject) responseObject);
            }

            public void handleActivityResponse(JSONObject response) {
                BilliLog.d(TAG, "[sendActivity] success");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                BilliLog.d(TAG, "[sendActivity] error");
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * enableSliding is true when the game ends because of a touch cancel or onPause, and then the
     * game's touch is released and sliding is turned back on. The widgets and the earlier mode are
     * restored in every case, and each ended game is tracked.
     */
    private void endGame(boolean enableSliding) {
        // The game thread reports game over on every frame until the ball stops, so later posts
        // find the game already ended.
        if (!gameShown) return;
        gameShown = false;
        game.hide();

        if (enableSliding) {
            game.releaseTouch();
            setSlidingLayoutTouchEnable(true);
        }

        showWidgets();

        restorePreviousMode();

        app.getTracker().trackingGame();
    }

    /**
     * Does nothing while the earlier shortcut dialog is still showing. Otherwise it builds a new
     * dialog each time.
     */
    private void showShortcutDialog() {
        if (shortcutDialog != null && shortcutDialog.getDialog() != null && shortcutDialog.getDialog().isShowing())
            return;

        shortcutDialog = new LockShortcutDialog();
        shortcutDialog.initDialog(app, this);
        shortcutDialog.show(getSupportFragmentManager(), "LockShortcutDialog");
    }

    /**
     * Starts the menu chain: device update, then app config, then login validation, then the main
     * screen. A loading bar is shown until resetMenuState hides it.
     */
    private void showMenu() {
        BilliLog.crash("LockActivity showMenu");
        if (menuShowing) return;

        // FCM token registration is retried each time the menu opens.
        BilliFCMHelper.retryRegisterToken(this);
        startDeviceUpdate();
        menuShowing = true;

        showLoading();
    }

    /**
     * The loading bar is looked up the first time it is needed and then kept.
     */
    private void showLoading() {
        if (loadingBar == null) {
            loadingBar = findViewById(R.id.lock_loading);
        }
        loadingBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Clears both flags so the menu can be tapped again, and always hides the loading bar.
     */
    private void resetMenuState(boolean stopLoading) {
        checking = false;
        menuShowing = false;
        hideLoading();
    }

    /**
     * Marks the chain as running, starts the advertising id load and refreshes the device info. On
     * success the chain continues with requestAppConfig.
     */
    private void startDeviceUpdate() {
        checking = true;
        app.getAdidLoader().load(null);
        app.getDeviceInfo().update(new DeviceInfo.DeviceInfoUpdateListener() {
            @Override
            public void onUpdated() {
                requestAppConfig();
                // Unsent install logs are resent on a separate thread, so the callback does not
                // wait on that work.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        app.getInstallTracker().resendNotSentInstallLog();
                    }
                }).start();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A server error code logs the user out and opens login. Any other error shows the
                // network dialog and resets the menu state.
                if (BilliErrorCode.isServerCode(errorCode)) {
                    resetMenuState(true);

                    Toast.makeText(getApplicationContext(), getString(R.string.loginactivity_error), Toast.LENGTH_LONG).show();

                    app.clearDataForLogout();
                    finish();
                    startActivity(new Intent(LockActivity.this, LoginSignupActivity.class));
                } else {
                    showNetworkError();
                }
            }
        });
    }


    /**
     * Sends the OS, the version code and build parameters. Registered users send their user id and
     * others send country parameters.
     */
    private void requestAppConfig() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("os", "android");
        parameters.put("version", Integer.toString(VersionUtil.getVersionCode(this)));

        if (app.getUser_2().isRegistered()) {
            parameters.put("user_id", app.getPreference().getUserId());
        } else {
            parameters.putAll(BilliUtil.getCountryParameters(app));
        }

        parameters.putAll(DeviceInfoUtil.getBuildParameters());

        app.getClient().requestGet("/support/app_config/", parameters, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object responseObject) {
                handleAppConfig((JSONObject) responseObject);
            }

            public void handleAppConfig(JSONObject appConfig) {
                try {
                    // An invalid device stops the chain. Confirming the server's dialog closes the
                    // lock screen.
                    if (appConfig.optBoolean("invalid_device", false)) {
                        String title = appConfig.getString("invalid_device_title");
                        String contents = appConfig.getString("invalid_device_contents");

                        SplashHelper.showDialogFromServer(LockActivity.this, title, contents, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                finish();
                            }
                        });
                        return;
                    }

                    // All five fields are read before anything is stored, so a missing key throws
                    // JSONException and shows the network error.
                    int latestVersion = Integer.parseInt(appConfig.getString("app_latest_version"));
                    String updateUrlMessage = appConfig.getString("notice");
                    String updateUrl = appConfig.getString("market_url");
                    String maintenanceTitle = appConfig.getString("maintenance_title");
                    String maintenanceContents = appConfig.getString("maintenance_contents");

                    // The app config is stored before the maintenance and update checks, so it is
                    // saved even when one of those dialogs ends the chain.
                    app.getConfig().updateAppConfig(appConfig);

                    // A maintenance title longer than one character shows the maintenance dialog.
                    // An empty title moves on to the version check.
                    if (maintenanceTitle.length() > 1) {
                        resetMenuState(true);

                        SplashHelper.showDialogFromServer(LockActivity.this, maintenanceTitle, maintenanceContents, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                    } else if (VersionUtil.getVersionCode(LockActivity.this) < latestVersion) {
                        resetMenuState(true);
                        SplashHelper.showUpdate(LockActivity.this, updateUrlMessage, updateUrl);
                    } else {
                        validateLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNetworkError();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A country error gets a dialog that cannot be cancelled, with a contact button
                // and a close button. Close also finishes the activity.
                if (errorCode == BilliErrorCode.INVALID_COUNTRY) {
                    resetMenuState(true);
                    new AlertDialogWrapper.Builder(LockActivity.this).setMessage(errorMsg).setPositiveButton(R.string.help_icon_contact, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            BilliEmailChooserHelper.openEmailChooserForContact(LockActivity.this);
                        }
                    }).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    }).setCancelable(false).create().show();
                } else {
                    showNetworkError();
                }
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * The main screen opens for a result, so onActivityResult can close the lock screen or refresh
     * it.
     */
    private void goToMain() {
        resetMenuState(false);
        startActivityForResult(new Intent(this, MainActivity.class), REQUEST_OPEN_MAIN);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Posts with login credentials. On success the user JSON is saved and the main screen opens.
     */
    private void validateLogin() {
        app.getClient().requestPostWithLogin("/user/login_validate/", null, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object responseObject) {
                handleLoginValidate((JSONObject) responseObject);
            }

            public void handleLoginValidate(JSONObject response) {
                try {
                    // If the user JSON fails to parse, the main screen still opens.
                    app.getUser_2().parseJsonAndSave(response.getJSONObject("user"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                goToMain();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (BilliErrorCode.isServerCode(errorCode)) {
                    resetMenuState(true);

                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                    app.clearDataForLogout();
                    finish();
                    startActivity(new Intent(LockActivity.this, LoginSignupActivity.class));
                } else {
                    showNetworkError();
                }
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Called once per onCreate.
     */
    public void sendActiveUserPing() {
        new BilliPostman(app).sendPing();
    }


    /**
     * Shows no dialog once the activity is destroyed or finishing, so late network callbacks do not
     * open dialogs on a dead window.
     */
    private void showNetworkError() {
        resetMenuState(true);
        if (!isStarted || isFinishing()) {
            return;
        }
        DialogUtil.showAlertDialog(this, getString(R.string.app_name_desc), getString(R.string.error_network), false);
    }

    /**
     * Shows a 12-hour clock without AM or PM, where hour 0 shows as 12. Example: 00:07 shows
     * "12:07" and 13:05 shows "1:05". The date shows as month.day, so March 9 shows "3.9".
     */
    private void updateClock(Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR);
        String displayHour = String.format("%d:%02d", (hour == 0) ? 12 : hour, calendar.get(Calendar.MINUTE));
        timeText.setText(displayHour);
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.US);
        // DAY_OF_WEEK runs from 1 to 7 and indexes the short weekday array directly. The US locale
        // keeps English names, such as "Mon.", whatever the device language.
        String dayOfTheWeek = dfs.getShortWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)] + ".";
        dayText.setText(dayOfTheWeek);
        String date = String.format("%d.%d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        dateText.setText(date);
    }

    /**
     * A running game is ended with sliding turned back on, so the activity never pauses in game
     * mode.
     */
    @Override
    public void onPause() {
        BilliLog.d(TAG, "onPause");

        switch (mode) {
            case GAME:
                endGame(true);
                break;
        }
        super.onPause();
        // Cleared after super.onPause, so page changes and token broadcasts from then on see the
        // screen as hidden.
        isVisible = false;
    }

    /**
     * Marks the screen visible before the presenter refreshes, so its callbacks are handled as
     * visible.
     */
    @Override
    protected void onResume() {
        BilliLog.d(TAG, "onResume");
        super.onResume();
        isVisible = true;

        applyWindowBackground();

        lockPresenter.onResume();
    }

    /**
     * A secure keyguard gets an opaque unlock background and an insecure one gets a transparent
     * window.
     */
    private void applyWindowBackground() {
        if (backgroundSet) {
            return;
        }

        // Only runs on API 21 and above. On older devices backgroundSet never becomes true, so
        // every resume checks again and changes nothing.
        if (Build.VERSION.SDK_INT > 20) {
            final KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            boolean keyguardSecure = km.isKeyguardSecure();
            ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();

            if (keyguardSecure) {
                viewGroup.setBackground(getResources().getDrawable(R.drawable.unlock_bg));
            } else {
                viewGroup.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            }

            backgroundSet = true;
        }

    }

    /**
     * Unregisters both receivers and dismisses any open dialogs before the window goes away.
     */
    @Override
    protected void onDestroy() {
        BilliLog.d(TAG, "onDestroy");

        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }

        if (tokenReceiver != null) {
            LocalBroadcastManager.getInstance(LockActivity.this).unregisterReceiver(tokenReceiver);
        }

        if (invalidTokenDialog != null && invalidTokenDialog.isShowing()) {
            invalidTokenDialog.dismiss();
        }

        if (shortcutDialog != null && shortcutDialog.getDialog() != null && shortcutDialog.getDialog().isShowing()) {
            shortcutDialog.dismiss();
        }

        // Clears the static flag shared by all instances, so pending error callbacks skip their
        // dialogs.
        isStarted = false;
        super.onDestroy();
    }

    /**
     * A result code of 1000 finishes the activity, but decoding still continues for the main
     * screen request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1000) {
            finish();
        }

        if (requestCode == REQUEST_OPEN_MAIN) {
            RequestOptions requestOptions = RequestOptions.DEFAULT;
            // DEFAULT is a shared enum constant, so drop flags left from an earlier result
            requestOptions.clear();
            // The result code itself is treated as the flag bits. Example: 1<<30 only updates
            // widgets, (1<<30)|(1<<29) also resets the pager, and -1 has every bit set and so
            // closes.
            requestOptions.set(resultCode);

            if (requestOptions.isSet(RequestOptions.CLOSE)) {
                finish();
            } else {

                if (requestOptions.isSet(RequestOptions.UPDATE_WIDGET)) {
                    lockPresenter.onConfigUpdated();
                }

                if (requestOptions.isSet(RequestOptions.UPDATE_HORIZONTAL_DATASET)) {
                    slider.resetPagerAndInvalidate();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Location is connected here and disconnected in onStop, so updates only run while the
     * activity is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        app.getLocationManager().connectAndSave();
        isStarted = true;
    }

    /**
     * When the game consumes a touch, the event is not dispatched to the normal views at all.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (game.touchEventForGame(event)) {
            return false;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onStop() {
        app.getLocationManager().disconnect();

        super.onStop();
    }

    public void setAppList(List<ApplicationInfo> appList) {
        this.appList = appList;
    }

    public List<ApplicationInfo> getAppList() {
        return appList;
    }

    //LockView Method

    @Override
    public void showWeatherActivity(int avg, int weatherType) {
        // Passes the temperature, weather type and screen size in pixels for the weather screen.
        Intent weatherActivity = new Intent(this, WeatherActivity.class);
        weatherActivity.putExtra("liveTemp", avg);
        weatherActivity.putExtra("liveType", weatherType);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        weatherActivity.putExtra("screenWidth", screenWidth);
        weatherActivity.putExtra("screenHeight", screenHeight);
        startActivity(weatherActivity);
        overridePendingTransition(R.anim.fade_in, 0);
    }


    /**
     * Uses INVISIBLE so the weather area keeps its space. Arcade and shortcut hide with GONE.
     */
    @Override
    public void hideWeatherWidget() {
        if (weatherLayout.getVisibility() != View.INVISIBLE) {
            weatherLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showWeatherWidget(int resId, String weatherTempString) {
        if (weatherLayout.getVisibility() != View.VISIBLE) {
            weatherLayout.setVisibility(View.VISIBLE);
        }
        weatherImage.setImageDrawable(getResources().getDrawable(resId));
        weatherTemp.setText(weatherTempString);
    }

    /**
     * Turns the tutorial action into its card, arrow, text and fade-out resources. Actions not
     * listed add nothing.
     */
    @Override
    public void addTutorial(TutorialManager.Tutorial rollingTutorial) {
        switch (rollingTutorial.getAction()) {
            case ROLLING:
                addTutorial(R.drawable.tutorial_rolling_card, R.drawable.tutorial_rolling_arrow, R.string.lock_tutorial_rolling_title, R.string.lock_tutorial_rolling_description, R.anim.tutorial_fade_out_up);
                break;
            case UNLOCK:
                addTutorial(R.drawable.tutorial_unlock_card, R.drawable.tutorial_unlock_arrow, R.string.lock_tutorial_unlock_title, R.string.lock_tutorial_unlock_description, R.anim.tutorial_fade_out_right);
                break;
            case LANDING:
                addTutorial(R.drawable.tutorial_landing_card, R.drawable.tutorial_landing_ico, R.string.lock_tutorial_landing_title, R.string.lock_tutorial_landing_description, R.anim.tutorial_fade_out_left);
                break;
        }
    }

    /**
     * Inflates a new overlay on each call and stores it in tutorialLayout, then adds it over the
     * root layout at full size.
     */
    public void addTutorial(int cardRes, int arrowRes, int titleRes, int descriptionRes, int fadeOutRes) {
        BilliLog.d("TutorialManager", "addTutorial");
        tutorialLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.tutorial_layout, null);
        ImageView card = tutorialLayout.findViewById(R.id.tutorial_card_image);
        card.setImageDrawable(getResources().getDrawable(cardRes));
        ImageView arrow = tutorialLayout.findViewById(R.id.tutorial_arrow);
        arrow.setImageDrawable(getResources().getDrawable(arrowRes));
        TextView title = tutorialLayout.findViewById(R.id.tutorial_card_title);
        title.setText(titleRes);
        TextView description = tutorialLayout.findViewById(R.id.tutorial_card_description);
        description.setText(descriptionRes);
        rootLayout.addView(tutorialLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Animation slide_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tutorial_slide_in_down);
        // The card is found through the activity's view tree, which is why this lookup runs after
        // the overlay has been added.
        LinearLayout cardLayout = findViewById(R.id.tutorial_card);
        if (cardLayout != null) {
            cardLayout.startAnimation(slide_in);
        }
        Animation fade_out = AnimationUtils.loadAnimation(getApplicationContext(), fadeOutRes);
        arrow.startAnimation(fade_out);
    }

    /**
     * Removes only the overlay stored in tutorialLayout.
     */
    @Override
    public void removeTutorial() {
        if (tutorialLayout != null) {
            BilliLog.d("TutorialManager", "removeTutorial");
            rootLayout.removeView(tutorialLayout);
        }
    }

    /**
     * Does nothing while the dialog is already showing. Both buttons clear the login data and
     * finish, and only the positive button goes on to the login screen. The dialog cannot be
     * cancelled by back or by a touch outside.
     */
    private void showInvalidTokenDialog() {
        if (invalidTokenDialog != null && invalidTokenDialog.isShowing()) {
            return;
        }
        invalidTokenDialog = new AlertDialogWrapper.Builder(this).setMessage(app.getPreference().getInvalidTokenMessage()).setPositiveButton(getString(R.string.invalid_token_dialog_login), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                app.clearDataForLogout();
                dialog.dismiss();
                finish();
                Intent intent = new Intent(LockActivity.this, LoginSignupActivity.class);
                startActivity(intent);

            }
        }).setNegativeButton(getString(R.string.invalid_token_dialog_finish), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                app.clearDataForLogout();
                dialog.dismiss();
                finish();
            }
        }).setCancelable(false).create();
        invalidTokenDialog.setCanceledOnTouchOutside(false);
        invalidTokenDialog.show();
    }

    @Override
    public void showLoginAlertDialog() {
        showInvalidTokenDialog();
    }

    @Override
    public void showArcadeActivity() {
        // The arcade is opened with the user device id from the SDK's user profile.
        app.getArcade().startArcadeActivity(this, BuzzScreen.getInstance().getUserProfile().getUserDeviceId());
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Changes visibility only when it differs. The same pattern is used by the show and hide
     * methods below.
     */
    @Override
    public void hideArcadeWidget() {
        if (arcadeIcon.getVisibility() != View.GONE) {
            arcadeIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void showArcadeWidget() {
        if (arcadeIcon.getVisibility() != View.VISIBLE) {
            arcadeIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showOfferWallNewIcon() {
        if (offerwallNewIcon.getVisibility() != View.VISIBLE) {
            offerwallNewIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideOfferWallNewIcon() {
        if (offerwallNewIcon.getVisibility() != View.GONE) {
            offerwallNewIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOfferWallActivity() {
        startActivity(new Intent(this, OfferwallActivity.class));
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    public void hideShortcutWidget() {
        if (shortcutIcon.getVisibility() != View.GONE) {
            shortcutIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void showShortcutWidget() {
        if (shortcutIcon.getVisibility() != View.VISIBLE) {
            shortcutIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the new campaign's background URL for other screens. Mode goes back to LOCKER, which
     * also turns off the game's playing flag, and the slider's reward texts and call to action are
     * refreshed.
     */
    @Override
    protected void onCurrentCampaignUpdated(Campaign currentCampaign) {
        BilliLog.crash("LockActivity onCampaignChanged " + currentCampaign.toString());

        app.getGlobalVariables().setLockScreenImageUrl(currentCampaign.getCreative().getBackground());
        setCampaignListStateListener(ScreenMode.LOCKER);

        updateReward(currentCampaign);
        updateCallToAction(currentCampaign);
    }

    @Override
    protected void onTimeUpdated(Calendar calendar) {
        updateClock(calendar);
    }

    /**
     * LOCKER is the normal campaign screen and GAME is the mini game. In GAME the widgets are
     * hidden and sliding touch is off.
     */
    enum ScreenMode {
        LOCKER, GAME
    }

}
