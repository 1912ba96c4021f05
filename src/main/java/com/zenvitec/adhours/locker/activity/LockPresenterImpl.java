/*
 * Sits between the lock screen view and app state. Lifecycle and click callbacks come in, it
 * checks the tutorial manager, stored preferences, remote config and the weather loader, and it
 * answers with show, hide, add or remove calls on the view. onCreate and onConfigUpdated both
 * recompute the three widget states, and onResume reloads the weather. The gesture callbacks and
 * onCampaignShow drive the tutorial overlay.
 */
package com.zenvitec.adhours.locker.activity;

import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.locker.TutorialManager;
import com.zenvitec.adhours.locker.weather.LockWeather;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.TimeUtil;

public class LockPresenterImpl implements LockPresenter {
    private static final String TAG = "LockPresenterImpl";
    LockView view;

    LockWeather weather;
    TutorialManager tutorialManager;
    BilliApp app;

    /**
     * Creates its own LockWeather and TutorialManager from the app, so each presenter holds
     * separate instances.
     */
    public LockPresenterImpl(LockView view, BilliApp app) {
        this.view = view;
        this.weather = new LockWeather(app);
        this.tutorialManager = new TutorialManager(app);
        this.app = app;
    }

    @Override
    public void onUnlock() {
        if (tutorialManager.didUnlock()) {
            view.removeTutorial();
            tutorialManager.setCurrentTutorial(null);
        }
    }

    @Override
    public void onLanding() {
        if (tutorialManager.didLanding()) {
            view.removeTutorial();
            tutorialManager.setCurrentTutorial(null);
        }
    }

    @Override
    public void onRolling() {
        if (tutorialManager.didRolling()) {
            view.removeTutorial();
            tutorialManager.setCurrentTutorial(null);
        }
    }

    @Override
    public void onCampaignShow() {
        if (tutorialManager.getCurrentTutorial() != null) {
            BilliLog.d(TAG, "remove tutorial");
            view.removeTutorial();
        }

        TutorialManager.Tutorial tutorial = tutorialManager.request();
        if (tutorial != null) {
            view.addTutorial(tutorial);
        }
    }

    @Override
    public void onCreate() {
        updateArcadeWidget();
        updateOfferWallNewIcon();
        updateShortcutWidget();
    }

    @Override
    public void onResume() {
        loadWeather();
    }

    @Override
    public void onWeatherClicked() {
        view.showWeatherActivity(weather.getCurrentWeatherTempNum(), weather.getCurrentWeatherType());
    }

    private void loadWeather() {
        // A success shows the widget only when isKoreaAddress is true and otherwise leaves it as
        // it is. An error hides it.
        weather.load(new LockWeather.LoadListener() {
            @Override
            public void onSuccess(boolean isKoreaAddress, int tempNum, String typeString) {
                if (isKoreaAddress) {
                    view.showWeatherWidget(tempNum, typeString);
                }
            }

            @Override
            public void onError() {
                view.hideWeatherWidget();
            }
        });
    }

    @Override
    public void onArcadeClicked() {
        if (app.getUser_2().isRegistered()) {
            view.showArcadeActivity();
        } else {
            view.showLoginAlertDialog();
        }
    }

    @Override
    public void onOfferWallClicked() {
        // The stored flag is cleared first, so a later onCreate or onConfigUpdated keeps the icon
        // hidden.
        app.getPreference().setCanShowOfferWallNewIcon(false);
        view.hideOfferWallNewIcon();
        view.showOfferWallActivity();
    }

    @Override
    public void onConfigUpdated() {
        updateArcadeWidget();
        updateOfferWallNewIcon();
        updateShortcutWidget();
    }

    private void updateOfferWallNewIcon() {
        // The comparison is strict: with a due value of 500, a current timestamp of 499 shows the
        // icon and 500 hides it.
        if (app.getPreference().canShowOfferWallNewIcon() && TimeUtil.getCurrentTimestamp() < app.getPreference().getOfferWallNewIconEnableDueTimeStamp()) {
            view.showOfferWallNewIcon();
        } else {
            view.hideOfferWallNewIcon();
        }
    }

    private void updateArcadeWidget() {
        // The remote config and the user preference must both enable the shortcut; if either is
        // off, it is hidden.
        if (app.getConfig().isArcadeShortcutEnabled() && app.getPreference().isEnableArcadeShortcut()) {
            view.showArcadeWidget();
        } else {
            view.hideArcadeWidget();
        }
    }

    private void updateShortcutWidget() {
        if (app.getPreference().isEnableShortcuts()) {
            view.showShortcutWidget();
        } else {
            view.hideShortcutWidget();
        }
    }

}
