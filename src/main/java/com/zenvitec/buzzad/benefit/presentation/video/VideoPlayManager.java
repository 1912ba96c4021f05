package com.zenvitec.buzzad.benefit.presentation.video;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Manages which video to play if multiple video views are displayed on screen
 * - Existing videos stop if a new video starts
 */
public class VideoPlayManager {

    private static VideoPlayManager instance;

    public interface VideoController {
        /**
         * Starts playing video
         * @return Return true if the player plays the video
         */
        boolean play();
        void stop();
        boolean isPlaying();
    }

    /**
     * Registration order decides which controller playAny tries first. Duplicates are kept, and
     * remove drops only the first equal entry.
     */
    private Collection<VideoController> controllers = new ArrayList<>();

    public static VideoPlayManager getInstance() {
        synchronized (VideoPlayManager.class) {
            if (instance == null) {
                instance = new VideoPlayManager();
            }
            return instance;
        }
    }

    public void registerController(VideoController controller) {
        controllers.add(controller);
    }

    public void unregisterController(VideoController controller) {
        controllers.remove(controller);
    }

    /**
     * Matching uses equals, so the given controller and any equal to it keep playing.
     */
    public void stopOthers(VideoController controller) {
        for (VideoController otherController : controllers) {
            if (!otherController.equals(controller)) {
                otherController.stop();
            }
        }
    }

    /**
     * At most one controller is started. Nothing happens if the list is empty or every controller
     * refuses.
     */
    public void playAny() {
        // Plays the first controller that accepts
        for (VideoController controller : controllers) {
            if (controller.play()) {
                return;
            }
        }
    }

    public boolean isPlayingAny() {
        for (VideoController controller : controllers) {
            if (controller.isPlaying()) {
                return true;
            }
        }
        return false;
    }

}
