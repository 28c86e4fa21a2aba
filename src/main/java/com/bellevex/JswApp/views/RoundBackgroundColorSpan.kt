/*
 * Replaces a run of text with a badge. getSize reserves the margin, the paddings and the text
 * width measured at the span's own text size. draw paints a rounded box and the text inside it,
 * both with copies of the line's paint, so the surrounding text keeps its own paint.
 */
package com.bellevex.JswApp.views

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Badge span ("讲师"): draws its text in [textColor] at [textSize] px on a rounded [bgColor] box
 * ([style] FILL or STROKE) with corner [radius], [marginLeft] before it and the given paddings
 * (all px).
 */
class RoundBackgroundColorSpan(
    private val style: Paint.Style,
    private val textColor: Int,
    private val bgColor: Int,
    private val textSize: Int,
    private val radius: Int,
    private val marginLeft: Int,
    private val paddingLeft: Int,
    private val paddingRight: Int,
    private val paddingTop: Int,
    private val paddingBottom: Int
) : ReplacementSpan() {

    /**
     * A copy, so changing the text size or colour never touches the paint the layout passes in.
     */
    private fun textPaint(paint: Paint) = Paint(paint).apply { textSize = this@RoundBackgroundColorSpan.textSize.toFloat() }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val width = textPaint(paint).measureText(text ?: "", start, end)
        // Only the width is reported; fm is left as passed in, so the box's top and bottom
        // paddings are not added to the line's metrics.
        return (marginLeft + paddingLeft + width + paddingRight).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val small = textPaint(paint)
        val textWidth = small.measureText(text ?: "", start, end)
        val metrics = small.fontMetrics
        // The badge is centred on the line's own text.
        val centerY = y + (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2
        val textHeight = metrics.descent - metrics.ascent
        val box = RectF(
            x + marginLeft, centerY - textHeight / 2 - paddingTop,
            x + marginLeft + paddingLeft + textWidth + paddingRight, centerY + textHeight / 2 + paddingBottom
        )
        val bg = Paint(paint).apply {
            color = bgColor
            this.style = this@RoundBackgroundColorSpan.style
            isAntiAlias = true
        }
        canvas.drawRoundRect(box, radius.toFloat(), radius.toFloat(), bg)
        small.color = textColor
        // The baseline is placed so that the small text's own centre, (ascent + descent) / 2 from
        // it, falls on centerY; ascent is negative, so subtracting the sum moves the baseline
        // down.
        canvas.drawText(text ?: "", start, end, x + marginLeft + paddingLeft, centerY - (metrics.ascent + metrics.descent) / 2, small)
    }
}
