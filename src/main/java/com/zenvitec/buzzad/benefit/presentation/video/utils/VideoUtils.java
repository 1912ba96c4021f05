/*
 * Reads ExoPlayer state, treating a null player as not finished and as muted.
 */
package com.zenvitec.buzzad.benefit.presentation.video.utils;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class VideoUtils {

    public static boolean isVideoFinished(Player player) {
        if (player == null) {
            return false;
        }

        int playbackState = player.getPlaybackState();
        long currentPosition = player.getCurrentPosition();
        long duration = player.getDuration();
        // Both conditions are needed: the ENDED state alone does not require the position to have
        // reached the duration.
        return playbackState == Player.STATE_ENDED && currentPosition >= duration;
    }

    public static boolean isMuted(Player player) {
        if (player == null) {
            return true;
        } else if (player instanceof SimpleExoPlayer) {
            return ((SimpleExoPlayer) player).getVolume() == 0;
        } else {
            // Volume can only be read on SimpleExoPlayer, so any other Player is reported as not
            // muted.
            return false;
        }
    }

}
