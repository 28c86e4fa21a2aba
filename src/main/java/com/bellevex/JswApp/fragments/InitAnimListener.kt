/*
 * An Animator listener whose four callbacks all have empty bodies, so attaching it adds no
 * behavior to an animation.
 */
package com.bellevex.JswApp.fragments

import android.animation.Animator

class InitAnimListener : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {

    }

    override fun onAnimationEnd(animator: Animator) {

    }

    override fun onAnimationCancel(animator: Animator) {

    }

    override fun onAnimationRepeat(animator: Animator) {

    }
}
