package com.zenvitec.core.presenter;

import android.graphics.drawable.Drawable;

/**
 * NativeConten is an interface which provides the contents and actions of the presented ad.
 * The contents means that the strings, images, and icons from the server or built-in resources.
 */
public interface NativeContent {

    /**
     * Returns a title of this presenter
     *
     * @return the title string
     */
    String getTitle();

    /**
     * Returns a description of this presenter
     *
     * @return the description string
     */
    String getDescription();

    /**
     * Returns a subtitle of this presenter.
     *
     * @return the subtitle string
     */
    String getSubtitle();

    /**
     * Returns a background url of this presenter.
     *
     * @return the background url
     */
    String getBackgroundUrl();

    /**
     * Returns whether this presenter is a fallback ad.
     *
     * @return true if this is fallback ad.
     */
    boolean isFallback();

    /**
     * Returns an image url of this presenter
     *
     * @return the image url
     */
    String getImageUrl();

    /**
     * Returns an icon url of this presenter
     *
     * @return the icon url
     */
    String getIconUrl();

    /**
     * Returns an icon drawable of this presenter
     *
     * @return the icon drawable
     */
    Drawable getIconDrawable();

    /**
     * Returns the call to action text of this presenter. Call to action string could be like "Install", "Check Now", "Get $10", and so on.
     *
     * @return the call to action string
     */
    String getCallToAction();

    /**
     * Returns a disclaimer of this presenter.
     *
     * @return the disclaimer string
     */
    String getDisclaimer();

    /**
     * Provides an adchoice icon.
     *
     * @return the adchoice icon
     */
    Drawable getAdchoiceIcon();

    /**
     * Call this method when the client app shows the ad.
     */
    void onShown();

    /**
     * Returns the presenter.
     *
     * @return the presenter instance
     */
    BasePresenter getPresenter();
}
