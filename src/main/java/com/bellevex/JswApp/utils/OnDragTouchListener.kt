/*
 * The listener keeps the pointer's raw screen coordinates from down and from the last move. A move
 * past the touch slop turns the gesture into a drag. During a drag, each move shifts the view by
 * the pointer's change, clamped inside the parent. On release, a touch that never became a drag is
 * passed on as a click. A dragged view with auto-pull on animates to whichever side its centre is
 * nearer.
 */
package com.bellevex.JswApp.utils

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * Lets a floating view (the teacher's picture-in-picture) be dragged inside its parent. When
 * auto-pull is on, a released view slides to the nearer left or right edge. A touch that moves
 * less than the touch slop is passed on as a click.
 */
class OnDragTouchListener(private var hasAutoPullToBorder: Boolean, context: Context) : View.OnTouchListener {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downRawX = 0f
    private var downRawY = 0f
    private var lastRawX = 0f
    private var lastRawY = 0f
    private var dragging = false

    fun setHasAutoPullToBorder(hasAutoPullToBorder: Boolean) {
        this.hasAutoPullToBorder = hasAutoPullToBorder
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Without a parent View there are no bounds to clamp to, so the touch is not consumed.
        val parent = v.parent as? View ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                lastRawX = downRawX
                lastRawY = downRawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Measured from the down point, so small jitter never starts a drag; once started,
                // dragging stays on until up or cancel.
                if (!dragging && (Math.abs(event.rawX - downRawX) > touchSlop || Math.abs(event.rawY - downRawY) > touchSlop)) {
                    dragging = true
                }
                if (dragging) {
                    // Clamped to zero so a view larger than its parent pins at zero instead of
                    // getting an inverted range.
                    val maxX = (parent.width - v.width).toFloat().coerceAtLeast(0f)
                    val maxY = (parent.height - v.height).toFloat().coerceAtLeast(0f)
                    // Uses raw coordinates, which do not shift as the view moves, so adding the
                    // change since the last event tracks the finger.
                    v.x = (v.x + event.rawX - lastRawX).coerceIn(0f, maxX)
                    v.y = (v.y + event.rawY - lastRawY).coerceIn(0f, maxY)
                }
                // Updated even before dragging starts, so the first dragging move only adds the
                // change since the previous event.
                lastRawX = event.rawX
                lastRawY = event.rawY
            }
            MotionEvent.ACTION_UP -> {
                if (!dragging) {
                    v.performClick()
                } else if (hasAutoPullToBorder) {
                    val maxX = (parent.width - v.width).toFloat().coerceAtLeast(0f)
                    // A 100 px view at x 120 in a 400 px parent has its centre at 170, left of
                    // 200, so it slides to 0.
                    val target = if (v.x + v.width / 2f < parent.width / 2f) 0f else maxX
                    v.animate().x(target).setDuration(200).start()
                }
                dragging = false
            }
            MotionEvent.ACTION_CANCEL -> dragging = false
        }
        // Every event is consumed so the listener gets the whole gesture.
        return true
    }
}
