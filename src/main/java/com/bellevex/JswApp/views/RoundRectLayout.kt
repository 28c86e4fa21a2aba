/*
 * Rounds the corners of what the children draw: dispatchDraw clips the canvas to a rounded
 * rectangle the size of the view before drawing them, while the layout's own background is drawn
 * outside that clip.
 */
package com.bellevex.JswApp.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout

/** RelativeLayout whose content is clipped to rounded corners (setCornerRadius, in dp). */
class RoundRectLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    private val path = Path()
    private var radius = 0f

    fun setCornerRadius(radiusDp: Int) {
        radius = radiusDp * resources.displayMetrics.density
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (radius <= 0f) {
            super.dispatchDraw(canvas)
            return
        }
        // Rebuilt on every draw so that the clip follows the current width and height.
        path.reset()
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }
}
