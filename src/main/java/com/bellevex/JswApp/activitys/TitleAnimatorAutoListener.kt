package com.bellevex.JswApp.activitys

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/**
 * Listener of the animation that slides the small classroom's title bars back in: the bars it
 * moves are shown while they slide (the hide animation leaves them GONE).
 */
open class TitleAnimatorAutoListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        show(animation)
    }

    override fun onAnimationEnd(animation: Animator) {
        show(animation)
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

    private fun show(animation: Animator) {
        val animators = if (animation is AnimatorSet) animation.childAnimations else listOf(animation)
        for (animator in animators) {
            ((animator as? ObjectAnimator)?.target as? View)?.visibility = View.VISIBLE
        }
    }
}
