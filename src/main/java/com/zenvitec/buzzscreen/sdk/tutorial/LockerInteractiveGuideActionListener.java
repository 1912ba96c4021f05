/*
 * Host callbacks reporting user gestures while the interactive guide runs.
 */
package com.zenvitec.buzzscreen.sdk.tutorial;

public interface LockerInteractiveGuideActionListener {
    void onFirstScreen();
    void onContent();
    void onLanding();
    void onUnlock();
}
