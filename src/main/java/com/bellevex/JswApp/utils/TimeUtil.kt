package com.bellevex.JswApp.utils

import java.util.Locale

/** Durations as clock text. */
object TimeUtil {

    /** Milliseconds as "mm:ss", or "HH:mm:ss" from one hour on: 65000 gives "01:05". */
    @JvmStatic
    fun getFormatTime(timeMs: Long): String {
        val total = (timeMs / 1000).coerceAtLeast(0)
        val h = total / 3600
        val m = total / 60 % 60
        val s = total % 60
        return if (h > 0) String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s)
        else String.format(Locale.CHINA, "%02d:%02d", m, s)
    }

    /** Seconds as "HH:mm:ss": 3725 gives "01:02:05". */
    @JvmStatic
    fun strForTime(seconds: Long): String {
        val total = seconds.coerceAtLeast(0)
        return String.format(Locale.CHINA, "%02d:%02d:%02d", total / 3600, total / 60 % 60, total % 60)
    }

    /** Seconds in words: 3725 gives "1小时2分5秒", 125 gives "2分5秒", 5 gives "5秒". */
    @JvmStatic
    fun getFormatBigTime(seconds: Long): String {
        val total = seconds.coerceAtLeast(0)
        val h = total / 3600
        val m = total / 60 % 60
        val s = total % 60
        val sb = StringBuilder()
        if (h > 0) sb.append(h).append("小时")
        if (h > 0 || m > 0) sb.append(m).append("分")
        sb.append(s).append("秒")
        return sb.toString()
    }
}
