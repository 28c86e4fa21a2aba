package com.bellevex.JswApp.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.OvershootInterpolator

/** The combo-count pulse of a gift banner: the view swells to 1.7x and springs back. */
class NumAnim {
    private var lastAnimator: AnimatorSet? = null

    fun start(view: View?) {
        if (view == null) return
        lastAnimator?.cancel()
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.7f, 0.8f, 1f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.7f, 0.8f, 1f)
        val set = AnimatorSet()
        set.playTogether(scaleX, scaleY)
        set.duration = 400
        set.interpolator = OvershootInterpolator()
        set.start()
        lastAnimator = set
    }
}
