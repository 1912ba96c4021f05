/*
 * Callbacks that the lock screen sends to its presenter for lifecycle events, gestures, campaign
 * display, widget clicks and config updates.
 */
package com.zenvitec.adhours.locker.activity;

public interface LockPresenter {
    public void onUnlock();
    public void onLanding();
    public void onRolling();
    public void onCampaignShow();
    public void onCreate();
    public void onResume();
    public void onWeatherClicked();
    public void onArcadeClicked();
    public void onOfferWallClicked();
    public void onConfigUpdated();
}
