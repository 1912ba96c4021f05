/*
 * Holds the notification settings as plain mutable state: instances are created inside this
 * package with defaults, then adjusted through the public setters and read back by getters.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Settings of the notification shown while the locker service is running.
 */
public class LockerServiceNotificationConfig {

    /**
     * This 0 is replaced by the constructor's default; the large icon stays 0 unless set.
     */
    private int smallIconResourceId = 0;
    private int largeIconResourceId = 0;
    private String title;
    private String text;
    private boolean showAlways = false;
    private Intent intent;

    /**
     * Takes the small icon and title from NotificationConfigDefaults and sets the text to an empty
     * string. The large icon stays 0, showAlways stays false and the intent stays null until set.
     */
    LockerServiceNotificationConfig(Context context) {
        this.smallIconResourceId = NotificationConfigDefaults.getDefaultSmallIconResourceId(context);
        this.title = NotificationConfigDefaults.getDefaultTitle(context);
        this.text = "";
    }

    public int getSmallIconResourceId() {
        return smallIconResourceId;
    }

    public void setSmallIconResourceId(int smallIconResourceId) {
        this.smallIconResourceId = smallIconResourceId;
    }

    public int getLargeIconResourceId() {
        return largeIconResourceId;
    }

    public void setLargeIconResourceId(int largeIconResourceId) {
        this.largeIconResourceId = largeIconResourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isShowAlways() {
        return showAlways;
    }

    public void setShowAlways(boolean showAlways) {
        this.showAlways = showAlways;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
