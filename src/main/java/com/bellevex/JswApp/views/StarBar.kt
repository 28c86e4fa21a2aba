/*
 * Draws and edits a star rating held as one float from 0 to 5. onDraw paints each star grey, then
 * clips a gold copy to the filled fraction. onTouchEvent maps the touch x to a mark using the same
 * star size and gap as onDraw, so the mark follows the finger.
 */
package com.bellevex.JswApp.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin

/**
 * Five-star rating bar. setStarMark sets the mark (0..5); when clickable, a tap or drag sets it
 * from the touch position (whole stars with setIntegerMark(true)) and tells the listener.
 */
class StarBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    fun interface OnStarChangeListener {
        fun onStarChange(mark: Float)
    }

    private val starCount = 5
    /**
     * Space between stars in px (6dp); the touch mapping counts one star plus one gap as a single
     * unit of the mark.
     */
    private val gap = 6 * resources.displayMetrics.density
    private val fullPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFFFB400") }
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFE0E0E0") }
    private var mark = 0f
    private var integerMark = false
    private var clickAble = true
    private var listener: OnStarChangeListener? = null

    fun setIntegerMark(integer: Boolean) {
        integerMark = integer
    }

    fun setClickAble(clickable: Boolean) {
        clickAble = clickable
    }

    fun setOnStarChangeListener(listener: OnStarChangeListener) {
        this.listener = listener
    }

    fun setStarMark(mark: Float) {
        val bounded = mark.coerceIn(0f, starCount.toFloat())
        // In whole-star mode a fraction rounds up, e.g. 3.2 becomes 4; the bound turns 7 into 5
        // and -1 into 0.
        this.mark = if (integerMark) ceil(bounded) else bounded
        invalidate()
    }

    /**
     * Width left for each star after the paddings and four gaps; callers also cap it at the inner
     * height, so the stars stay square.
     */
    private fun starSize(): Float = ((width - paddingLeft - paddingRight) - gap * (starCount - 1)) / starCount

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val star = 20 * resources.displayMetrics.density
        val width = resolveSize((star * starCount + gap * (starCount - 1)).toInt() + paddingLeft + paddingRight, widthMeasureSpec)
        val height = resolveSize(star.toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        val size = minOf(starSize(), (height - paddingTop - paddingBottom).toFloat())
        for (i in 0 until starCount) {
            val left = paddingLeft + i * (size + gap)
            val star = starPath(left, paddingTop.toFloat(), size)
            canvas.drawPath(star, emptyPaint)
            // Fraction of star i to fill: with mark 2.5, stars 0 and 1 get 1, star 2 gets 0.5, and
            // stars 3 and 4 get 0 and stay grey.
            val fill = (mark - i).coerceIn(0f, 1f)
            if (fill > 0f) {
                val save = canvas.save()
                canvas.clipRect(left, paddingTop.toFloat(), left + size * fill, paddingTop + size)
                canvas.drawPath(star, fullPaint)
                canvas.restoreToCount(save)
            }
        }
    }

    private fun starPath(left: Float, top: Float, size: Float): Path {
        val path = Path()
        val cx = left + size / 2
        val cy = top + size / 2
        for (i in 0 until 10) {
            // The ten points alternate between the outer radius (half the size) and an inner
            // radius of a fifth of it, 36 degrees apart starting straight up, giving the
            // five-pointed outline.
            val r = if (i % 2 == 0) size / 2 else size / 5
            val angle = Math.toRadians((-90 + i * 36).toDouble())
            val x = cx + (r * cos(angle)).toFloat()
            val y = cy + (r * sin(angle)).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
        return path
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the touch unhandled, so the later events of that gesture don't
        // arrive here.
        if (!clickAble || !isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val size = minOf(starSize(), (height - paddingTop - paddingBottom).toFloat())
                val raw = (event.x - paddingLeft) / (size + gap)
                // With 40px stars, 10px gaps and no padding, x = 95 gives raw 1.9, which stays 1.9
                // or rounds up to 2 in whole-star mode; whole-star mode never drops below one
                // star.
                val newMark = if (integerMark) ceil(raw).coerceIn(1f, starCount.toFloat()) else raw.coerceIn(0f, starCount.toFloat())
                // The listener hears only real changes, so dragging within one value doesn't
                // repeat the call.
                if (newMark != mark) {
                    mark = newMark
                    invalidate()
                    listener?.onStarChange(mark)
                }
            }
        }
        return true
    }
}
