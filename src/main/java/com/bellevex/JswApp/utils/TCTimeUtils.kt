package com.bellevex.JswApp.utils

import java.util.Locale

/** Player positions as clock text. */
object TCTimeUtils {
    /** Seconds as "mm:ss", or "HH:mm:ss" from one hour on: 75 gives "01:15". */
    @JvmStatic
    fun formattedTime(second: Long): String {
        val total = second.coerceAtLeast(0)
        val h = total / 3600
        val m = total / 60 % 60
        val s = total % 60
        return if (h > 0) String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s)
        else String.format(Locale.CHINA, "%02d:%02d", m, s)
    }
}
