// Stand-in for ExoPlayer 2 (a media renderer, not rebuilt here): only the members this project calls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * Shows a player, laid out by the app inside this FrameLayout: the first AspectRatioFrameLayout
 * inside it is the video frame (setResizeMode), the first PlayerControlView the controller.
 * An empty overlay frame is added above the video and below the controller.
 */
public class PlayerView extends FrameLayout {
    /** A controller shown while playing hides itself after this long. */
    private static final long CONTROLLER_SHOW_TIMEOUT_MS = 5000;

    private AspectRatioFrameLayout contentFrame;
    private PlayerControlView controller;
    private FrameLayout overlayFrameLayout;
    private Player player;
    private boolean useController = true;
    private final boolean controllerHideOnTouch = true;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentFrame = findFirst(this, AspectRatioFrameLayout.class);
        controller = findFirst(this, PlayerControlView.class);

        overlayFrameLayout = new FrameLayout(getContext());
        int index = controller != null && controller.getParent() == this ? indexOfChild(controller) : getChildCount();
        addView(overlayFrameLayout, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (controller != null) {
            controller.hide();
        }
    }

    private static <T extends View> T findFirst(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = findFirst((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
        if (controller != null) {
            controller.setPlayer(player);
        }
    }

    public boolean getUseController() {
        return useController;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) {
            hideController();
        }
    }

    /**
     * Stays shown while nothing plays (no player, idle, ended or paused); otherwise hides again
     * after a while.
     */
    public void showController() {
        if (!useController || controller == null) {
            return;
        }
        boolean playing = player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_IDLE
                && player.getPlaybackState() != Player.STATE_ENDED;
        controller.show(playing ? CONTROLLER_SHOW_TIMEOUT_MS : 0);
    }

    public void hideController() {
        if (controller != null) {
            controller.hide();
        }
    }

    public boolean getControllerHideOnTouch() {
        return controllerHideOnTouch;
    }

    public void setResizeMode(@AspectRatioFrameLayout.ResizeMode int resizeMode) {
        if (contentFrame != null) {
            contentFrame.setResizeMode(resizeMode);
        }
    }

    public FrameLayout getOverlayFrameLayout() {
        return overlayFrameLayout;
    }
}
