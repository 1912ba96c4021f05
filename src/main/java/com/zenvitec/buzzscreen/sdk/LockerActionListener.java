package com.zenvitec.buzzscreen.sdk;

/**
 * This is the interface that defines locker actions. This listener will inform you of important
 * moments while in the locker.
 */
public interface LockerActionListener {
    /**
     * Triggered whenever a page is selected.
     *
     * @param index The index of the page being chosen.
     */
    void onPageSelected(int index);

    /**
     * Triggered when the locker screen is unlocked.
     */
    void onUnlock();

    /**
     * Triggered when returning to locker screen.
     */
    void onResume();

    /**
     * Triggered whenever the locker screen is left through external means.
     */
    void onLanding();
}
