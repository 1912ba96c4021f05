package com.zenvitec.buzzcore.model;

/**
 * Lets a campaign ask for the screen turn-off timer to be started again (request) or stopped
 * (cancel), e.g. while a video plays.
 */
public interface ScreenTurnOffEventListener {
    void request();

    void cancel();
}
