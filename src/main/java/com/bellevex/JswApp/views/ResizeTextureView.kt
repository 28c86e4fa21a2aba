/*
 * Sizes the texture view to the video's aspect ratio: setVideoSize stores the frame size and asks
 * for a new layout, and onMeasure then shrinks one side of the offered space to match that ratio.
 */
package com.bellevex.JswApp.views

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

/**
 * TextureView for the live video: after setVideoSize it keeps the video's proportions inside the
 * space it is given (letterboxed rather than stretched).
 */
class ResizeTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs) {

    private var videoWidth = 0
    private var videoHeight = 0

    fun setVideoSize(width: Int, height: Int) {
        // The same size again skips a needless layout pass.
        if (width == videoWidth && height == videoHeight) return
        videoWidth = width
        videoHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = getDefaultSize(videoWidth, widthMeasureSpec)
        var height = getDefaultSize(videoHeight, heightMeasureSpec)
        if (videoWidth > 0 && videoHeight > 0) {
            // Cross-multiplied in Long to compare the two ratios without division or overflow;
            // e.g. a 1920x1080 video in 1000x1000 gives 1920000 > 1080000, so height becomes
            // 1000*1080/1920 = 562.
            if (videoWidth.toLong() * height > width.toLong() * videoHeight) {
                height = (width.toLong() * videoHeight / videoWidth).toInt()
            } else {
                width = (height.toLong() * videoWidth / videoHeight).toInt()
            }
        }
        setMeasuredDimension(width, height)
    }
}
