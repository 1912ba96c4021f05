/*
 * Video error categories: server and network failures, then playback failures.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

public enum VideoErrorStatus {

    // Server Error
    SERVER_ERROR,
    NETWORK_ERROR,

    // Play Error
    PLAY_ERROR_UNKNOWN,
    PLAY_ERROR_NETWORK_RECOVERABLE,
    PLAY_ERROR_NETWORK_UNRECOVERABLE
}
