package com.bellevex.JswApp.utils

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import java.util.Locale

/**
 * Counts a sale down in four text views. Most screens pass hours, minutes, seconds and
 * hundredths (tvHh/tvMM/tvSS/tvMS, hourTv/.../millisecondTv); the course lists pass days, hours,
 * minutes and seconds (dayTv/hourTv/minuteTv/secondTv). Which layout it is is read from the first
 * view's id name ("day..."). At the end every field shows "00".
 */
class ActicitvCountDownTimer(
    millisInFuture: Long,
    private val first: TextView?,
    private val second: TextView?,
    private val third: TextView?,
    private val fourth: TextView?
) : CountDownTimer(millisInFuture.coerceAtLeast(0), if (startsWithDays(first)) 1000L else 50L) {

    private val withDays = startsWithDays(first)

    override fun onTick(millisUntilFinished: Long) {
        show(millisUntilFinished)
    }

    override fun onFinish() {
        show(0)
    }

    private fun show(millis: Long) {
        val totalSeconds = millis / 1000
        if (withDays) {
            set(first, totalSeconds / 86400)
            set(second, totalSeconds / 3600 % 24)
            set(third, totalSeconds / 60 % 60)
            set(fourth, totalSeconds % 60)
        } else {
            set(first, totalSeconds / 3600)
            set(second, totalSeconds / 60 % 60)
            set(third, totalSeconds % 60)
            set(fourth, millis % 1000 / 10)
        }
    }

    private fun set(view: TextView?, value: Long) {
        view?.text = String.format(Locale.CHINA, "%02d", value)
    }

    companion object {
        private fun startsWithDays(view: View?): Boolean {
            if (view == null || view.id == View.NO_ID) return false
            return try {
                view.resources.getResourceEntryName(view.id).startsWith("day")
            } catch (e: Exception) {
                false
            }
        }
    }
}
