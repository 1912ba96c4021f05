/*
 * Hosts a small touch game over other views: a game surface plus a pointer image that the user
 * drags sideways. show reveals both and hands the pointer's window bounds to the surface.
 * touchEventForGame is fed MotionEvents and, while isPlaying is true, moves the pointer and
 * reports its new bounds to the surface. hide stops the surface and puts the pointer back.
 * originPointerLeft, saved in show, is the shared anchor for both dragging and resetting, so show
 * must run before dragging or hide; touch down and touch end go to an optional
 * OnLockGameTouchListener.
 */
package com.zenvitec.adhours.locker.game

import android.content.Context
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.ImageView
import com.zenvitec.adhours.R

class LockGame : RelativeLayout {
    /**
     * Looked up on every access and forced non-null, so reading either before the layout is
     * inflated, or with a layout lacking the id, throws.
     */
    private val surfaceLockGame: GameView get() = findViewById<GameView>(R.id.surfaceLockGame)!!
    private val ivLockPointer: ImageView get() = findViewById<ImageView>(R.id.ivLockPointer)!!
    var lockGameTouchListener: OnLockGameTouchListener? = null

    // TouchEvent Variables
    var downX: Float = 0.toFloat()
    var isPlaying: Boolean = false
    var touchCapturedByGame: Boolean = false
    var originPointerLeft: Int = 0

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_lock_game, this)
        // A surface ordered on top of the window with a transparent format lets the views beneath
        // show through wherever the game draws nothing.
        surfaceLockGame.setZOrderOnTop(true)
        surfaceLockGame.holder.setFormat(PixelFormat.TRANSPARENT)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.view_lock_game, this)
        surfaceLockGame.setZOrderOnTop(true)
        surfaceLockGame.holder.setFormat(PixelFormat.TRANSPARENT)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        View.inflate(context, R.layout.view_lock_game, this)
        surfaceLockGame.setZOrderOnTop(true)
        surfaceLockGame.holder.setFormat(PixelFormat.TRANSPARENT)
    }

    fun setOnLockGameTouchListener(listener: OnLockGameTouchListener) {
        lockGameTouchListener = listener
    }

    fun show(gameListener: GameView.GameListener) {
        touchCapturedByGame = true
        revealPointer()

        val pointerPos = IntArray(2)
        ivLockPointer.getLocationInWindow(pointerPos)
        surfaceLockGame.startMovingBall(
                measuredWidth,
                measuredHeight,
                pointerPos[0],
                pointerPos[1],
                pointerPos[0] + ivLockPointer.width,
                pointerPos[1] + ivLockPointer.height,
                gameListener)
    }

    private fun revealPointer() {
        ivLockPointer.visibility = View.VISIBLE
        originPointerLeft = ivLockPointer.left
        surfaceLockGame.visibility = View.VISIBLE
    }

    private fun dragPointer(x: Float) {
        // Only the horizontal offset from the touch-down point is used: with originPointerLeft 20,
        // downX 100 and x 140, the pointer is laid out at left 60, with top and bottom unchanged.
        val dx = (x - downX).toInt()
        ivLockPointer.layout(
                originPointerLeft + dx,
                ivLockPointer.top,
                originPointerLeft + dx + ivLockPointer.width,
                ivLockPointer.bottom)
        val pos = IntArray(2)
        // The window position is read after the new layout, so the surface gets the moved bounds
        // in the same coordinates that show used.
        ivLockPointer.getLocationInWindow(pos)
        surfaceLockGame.updatePointerPosition(
                pos[0],
                pos[1],
                pos[0] + ivLockPointer.width,
                pos[1] + ivLockPointer.height)
    }

    fun releaseTouch() {
        touchCapturedByGame = false
    }

    fun hide() {
        surfaceLockGame.stopMovingBall()

        // Reset visibility and pointer position
        surfaceLockGame.visibility = View.INVISIBLE
        // Puts the pointer back at the left edge saved in revealPointer, undoing any offset from
        // dragPointer.
        ivLockPointer.layout(
                originPointerLeft,
                ivLockPointer.top,
                originPointerLeft + ivLockPointer.width,
                ivLockPointer.bottom)
        ivLockPointer.visibility = View.INVISIBLE
    }

    fun touchEventForGame(event: MotionEvent): Boolean {
        val x = event.x
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                lockGameTouchListener?.onTouchDown()
            }
            // While playing, moves are consumed and drag the pointer; while captured but not
            // playing, they are consumed without moving it; otherwise false is returned.
            MotionEvent.ACTION_MOVE -> if (isPlaying) {
                dragPointer(x)
                return true
            } else if (touchCapturedByGame) {
                return true
            }

            // Ending a touch that was captured but never played clears the capture and reports
            // true; every other up or cancel reports false.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (!isPlaying && touchCapturedByGame) {
                // Touch was captured by the game but it is not playing: release the capture
                touchCapturedByGame = false
                lockGameTouchListener?.onTouchCancel(true)
            } else {
                lockGameTouchListener?.onTouchCancel(false)
            }
        }
        return false
    }

    interface OnLockGameTouchListener {
        fun onTouchDown()

        fun onTouchCancel(isGameAlreadyFinished: Boolean)
    }
}
