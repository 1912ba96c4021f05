package com.zenvitec.locker;

/**
 * Hooks the host app gives for features under test.
 */
public interface BetaTestInterface {
    /**
     * Reports an exception that was caught and skipped, such as a campaign that failed to parse.
     */
    void ignoredCrashes(String message, Throwable e);

    /**
     * Whether VAST video creatives may fetch their VAST tag and play.
     */
    boolean getVastTagEnabled();
}
