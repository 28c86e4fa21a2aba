package com.bellevex.JswApp.utils

import android.content.Context

object ScreenUtil {
    /** Height of the screen in pixels. */
    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
