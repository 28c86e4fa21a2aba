package com.bellevex.JswApp.views.popwindow

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.bellevex.JswApp.R

/**
 * 免费课领取成功: the card grows in when shown; the caller's listener hears the animation, and its
 * end (or animatorEnd()) lets the caller close the window.
 */
class FreeClassALertWindow(context: Activity?, listener: Animator.AnimatorListener) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_free_class, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    private val animator = AnimatorSet()

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val cardLl = contentView.requireViewById<View>(R.id.cardLl)
        animator.playTogether(
            ObjectAnimator.ofFloat(cardLl, "scaleX", 0.3f, 1f),
            ObjectAnimator.ofFloat(cardLl, "scaleY", 0.3f, 1f),
            ObjectAnimator.ofFloat(cardLl, "alpha", 0f, 1f)
        )
        animator.duration = 1500
        animator.addListener(listener)
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        animator.start()
    }

    /** Ends the animation at once; the listener's onAnimationEnd runs. */
    fun animatorEnd() {
        animator.end()
    }
}
