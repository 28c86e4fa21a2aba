package com.bellevex.JswApp.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.io.File
import java.io.FileOutputStream

/**
 * Signing pad: the finger draws black strokes on white. isEmpty() tells whether anything was drawn,
 * reset() clears the pad, SaveBitmap(dir, name) writes the drawing as PNG dir/name.
 */
class SignatureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint().apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = 4 * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        isAntiAlias = true
    }
    private val path = Path()
    private var drawn = false

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.WHITE)
        canvas.drawPath(path, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
            MotionEvent.ACTION_MOVE -> {
                path.lineTo(event.x, event.y)
                drawn = true
            }
            MotionEvent.ACTION_UP -> {
                path.lineTo(event.x, event.y)
                drawn = true
            }
        }
        invalidate()
        return true
    }

    fun isEmpty(): Boolean = !drawn

    fun reset() {
        path.reset()
        drawn = false
        invalidate()
    }

    /** False when the pad has no size yet or the file can't be written. */
    fun SaveBitmap(dir: String, name: String): Boolean {
        if (width <= 0 || height <= 0) return false
        return try {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            draw(Canvas(bitmap))
            File(dir).mkdirs()
            FileOutputStream(File(dir, name)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Exception) {
            false
        }
    }
}
