package com.zenvitec.locker;

/**
 * Outcome of the autoplay decision when a video campaign is shown.
 */
public enum AutoplayState {
    AutoPlay,
    AutoPlayOnWIFI,
    NotAllowed,
    Unknown
}
