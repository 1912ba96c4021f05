/*
 * Lists the lock screen operations the presenter calls: showing or hiding widgets and the offer
 * wall badge, opening the arcade, weather and offer wall screens, the login prompt, and adding or
 * removing the tutorial overlay.
 */
package com.zenvitec.adhours.locker.activity;

import com.zenvitec.adhours.locker.TutorialManager;

public interface LockView {
    public void showArcadeActivity();

    public void showWeatherActivity(int weatherTempNum, int currentWeatherType);

    public void showWeatherWidget(int tempNum, String typeString);

    public void hideWeatherWidget();

    public void hideOfferWallNewIcon();

    public void showArcadeWidget();

    public void hideArcadeWidget();

    public void showLoginAlertDialog();

    public void addTutorial(TutorialManager.Tutorial tutorial);

    public void removeTutorial();

    public void showShortcutWidget();

    public void hideShortcutWidget();

    public void showOfferWallActivity();

    public void showOfferWallNewIcon();
}
